// Stand-in for React Native's com.facebook.react.bridge.ReactContextBaseJavaModule: a native module
// that knows its React context and, through it, the activity in front.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
  private final ReactApplicationContext reactApplicationContext;

  public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    this.reactApplicationContext = reactContext;
  }

  protected final ReactApplicationContext getReactApplicationContext() {
    return reactApplicationContext;
  }

  protected final Activity getCurrentActivity() {
    return reactApplicationContext.getCurrentActivity();
  }
}
