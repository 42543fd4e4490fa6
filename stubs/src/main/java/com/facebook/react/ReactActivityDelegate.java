// Stand-in for React Native's com.facebook.react.ReactActivityDelegate: what a ReactActivity does
// in its lifecycle: starts the React context and the app key's root view on create, tells the
// instance manager which activity is in front, and sends back presses to React first.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

public class ReactActivityDelegate {
  private final Activity activity;
  private final String mainComponentName;
  private ReactRootView reactRootView;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    this.activity = activity;
    this.mainComponentName = mainComponentName;
  }

  /** Initial props for the JS component; none unless a subclass gives them. */
  protected Bundle getLaunchOptions() {
    return null;
  }

  protected ReactRootView createRootView() {
    return new ReactRootView(getContext());
  }

  protected ReactNativeHost getReactNativeHost() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost();
  }

  public ReactInstanceManager getReactInstanceManager() {
    return getReactNativeHost().getReactInstanceManager();
  }

  public String getMainComponentName() {
    return mainComponentName;
  }

  protected void onCreate(Bundle savedInstanceState) {
    if (mainComponentName != null) {
      loadApp(mainComponentName);
    }
  }

  protected void loadApp(String appKey) {
    reactRootView = createRootView();
    reactRootView.startReactApplication(getReactInstanceManager(), appKey, getLaunchOptions());
    activity.setContentView(reactRootView);
  }

  protected void onResume() {
    getReactInstanceManager().onHostResume(activity, (DefaultHardwareBackBtnHandler) activity);
  }

  protected void onPause() {
    getReactInstanceManager().onHostPause(activity);
  }

  protected void onDestroy() {
    if (reactRootView != null) {
      reactRootView.unmountReactApplication();
      reactRootView = null;
    }
    getReactInstanceManager().onHostDestroy(activity);
  }

  /** True when React took the press. */
  public boolean onBackPressed() {
    if (getReactNativeHost().hasInstance()) {
      getReactInstanceManager().onBackPressed();
      return true;
    }
    return false;
  }

  protected Context getContext() {
    return activity;
  }
}
