// Stand-in for React Native's com.facebook.react.bridge.ReactApplicationContext: the React context
// built on the application context; native modules get this one.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
  public ReactApplicationContext(Context context) {
    super(context.getApplicationContext());
  }
}
