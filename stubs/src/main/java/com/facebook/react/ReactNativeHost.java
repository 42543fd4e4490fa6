// Stand-in for React Native's com.facebook.react.ReactNativeHost: the app's settings for its React
// instance (packages, JS entry module, developer support) and the owner of its instance manager,
// made on first use.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  public synchronized ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = createReactInstanceManager();
    }
    return reactInstanceManager;
  }

  public synchronized boolean hasInstance() {
    return reactInstanceManager != null;
  }

  protected ReactInstanceManager createReactInstanceManager() {
    return new ReactInstanceManager(application, getPackages(), getJSMainModuleName());
  }

  protected final Application getApplication() {
    return application;
  }

  /** The JS module the bundle starts from. */
  protected String getJSMainModuleName() {
    return "index.android";
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();
}
