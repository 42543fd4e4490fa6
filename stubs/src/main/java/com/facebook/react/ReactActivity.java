// Stand-in for React Native's com.facebook.react.ReactActivity: an activity whose screen is a JS
// component (getMainComponentName), run through the delegate it makes.
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Unlike React Native's ReactActivity, this stub forwards only create, resume, pause, destroy and
 * back presses to the delegate; key events, new intents, activity results, permission results and
 * focus changes are not passed on.
 */
public abstract class ReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler {
  private ReactActivityDelegate delegate;

  /** The name the JS component is registered under (AppRegistry). */
  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  /**
   * This stub makes the delegate on first use, whereas React Native's ReactActivity makes it in
   * its constructor.
   */
  protected final ReactActivityDelegate getReactDelegate() {
    if (delegate == null) {
      delegate = createReactActivityDelegate();
    }
    return delegate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getReactDelegate().onCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getReactDelegate().onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    getReactDelegate().onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    getReactDelegate().onDestroy();
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onBackPressed() {
    if (!getReactDelegate().onBackPressed()) {
      super.onBackPressed();
    }
  }

  @Override
  @SuppressWarnings("deprecation")
  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }

  protected final ReactNativeHost getReactNativeHost() {
    return getReactDelegate().getReactNativeHost();
  }

  protected final ReactInstanceManager getReactInstanceManager() {
    return getReactDelegate().getReactInstanceManager();
  }
}
