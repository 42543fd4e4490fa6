// Stand-in for React Native's com.facebook.react.ReactInstanceManager: builds the React context of
// the app, with the native modules and view managers of every registered package, and tells it
// which activity is in front. The JS bundle is not in this repository and no JS engine runs here,
// so the context is made at once on the calling thread, and what would go to JS is recorded by the
// context (ReactContext.getJSCalls).
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
  private final Application application;
  private final List<ReactPackage> packages;
  private final String jsMainModuleName;
  private volatile ReactContext currentReactContext;
  private Activity currentActivity;
  private DefaultHardwareBackBtnHandler defaultBackButtonImpl;

  ReactInstanceManager(Application application, List<ReactPackage> packages, String jsMainModuleName) {
    this.application = application;
    this.packages = new ArrayList<>(packages);
    this.jsMainModuleName = jsMainModuleName;
  }

  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  public List<ReactPackage> getPackages() {
    return new ArrayList<>(packages);
  }

  public String getJSMainModuleName() {
    return jsMainModuleName;
  }

  public boolean hasStartedCreatingInitialContext() {
    return currentReactContext != null;
  }

  /** Makes the React context unless it exists. */
  public synchronized void createReactContextInBackground() {
    if (currentReactContext != null) {
      return;
    }
    ReactApplicationContext context = new ReactApplicationContext(application);
    List<NativeModule> modules = new ArrayList<>();
    List<ViewManager> managers = new ArrayList<>();
    for (ReactPackage reactPackage : packages) {
      modules.addAll(reactPackage.createNativeModules(context));
      managers.addAll(reactPackage.createViewManagers(context));
    }
    context.initializeWithInstance(modules, managers);
    if (currentActivity != null) {
      context.onHostResume(currentActivity);
    }
    for (NativeModule module : modules) {
      module.initialize();
    }
    currentReactContext = context;
  }

  public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
    this.currentActivity = activity;
    this.defaultBackButtonImpl = defaultBackButtonImpl;
    ReactContext context = currentReactContext;
    if (context != null) {
      context.onHostResume(activity);
    }
  }

  public void onHostPause(Activity activity) {}

  public void onHostDestroy(Activity activity) {
    if (currentActivity == activity) {
      currentActivity = null;
      defaultBackButtonImpl = null;
    }
    ReactContext context = currentReactContext;
    if (context != null) {
      context.onHostDestroy(activity);
    }
  }

  /**
   * Back goes to JS first (hardwareBackPress); JS here has no handler that could take it, so the
   * activity's default back runs.
   */
  public void onBackPressed() {
    ReactContext context = currentReactContext;
    if (context != null) {
      context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("hardwareBackPress", null);
    }
    if (defaultBackButtonImpl != null) {
      defaultBackButtonImpl.invokeDefaultOnBackPressed();
    }
  }
}
