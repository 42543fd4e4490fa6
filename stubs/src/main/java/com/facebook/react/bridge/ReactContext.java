// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context of one React
// instance. It holds the native modules of the registered packages and the activity in front.
// There is no JS engine here: calls to JS modules (getJSModule) are recorded in order, with their
// arguments, and logged under the tag ReactNativeJS, so a host can read what JS would have received.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.uimanager.ViewManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  /** One call from native code to a JS module. */
  public static final class JSCall {
    public final String module;
    public final String method;
    public final List<Object> args;

    JSCall(String module, String method, List<Object> args) {
      this.module = module;
      this.method = method;
      this.args = args;
    }

    @Override
    public String toString() {
      StringBuilder b = new StringBuilder(module).append('.').append(method).append('(');
      for (int i = 0; i < args.size(); i++) {
        b.append(i == 0 ? "" : ", ").append(args.get(i));
      }
      return b.append(')').toString();
    }
  }

  private final List<JSCall> jsCalls = new CopyOnWriteArrayList<>();
  private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
  private final Map<String, ViewManager> viewManagers = new LinkedHashMap<>();
  private volatile boolean active;
  private WeakReference<Activity> currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  /**
   * Called by the instance manager once the packages' modules and view managers exist; the context
   * counts as active from here on.
   */
  public void initializeWithInstance(List<NativeModule> modules, List<ViewManager> managers) {
    synchronized (nativeModules) {
      for (NativeModule module : modules) {
        nativeModules.put(module.getName(), module);
      }
      for (ViewManager manager : managers) {
        viewManagers.put(manager.getName(), manager);
      }
    }
    active = true;
  }

  /** Called when the instance goes away: every module is invalidated. */
  public void destroy() {
    active = false;
    for (NativeModule module : getNativeModules()) {
      module.invalidate();
    }
  }

  public boolean hasActiveReactInstance() {
    return active;
  }

  @Deprecated
  public boolean hasActiveCatalystInstance() {
    return active;
  }

  public Activity getCurrentActivity() {
    WeakReference<Activity> ref = currentActivity;
    return ref == null ? null : ref.get();
  }

  public void onHostResume(Activity activity) {
    currentActivity = new WeakReference<>(activity);
  }

  public void onHostDestroy(Activity activity) {
    if (getCurrentActivity() == activity) {
      currentActivity = null;
    }
  }

  public NativeModule getNativeModule(String name) {
    synchronized (nativeModules) {
      return nativeModules.get(name);
    }
  }

  public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
    for (NativeModule module : getNativeModules()) {
      if (moduleInterface.isInstance(module)) {
        return moduleInterface.cast(module);
      }
    }
    return null;
  }

  public List<NativeModule> getNativeModules() {
    synchronized (nativeModules) {
      return new ArrayList<>(nativeModules.values());
    }
  }

  public List<ViewManager> getViewManagers() {
    synchronized (nativeModules) {
      return new ArrayList<>(viewManagers.values());
    }
  }

  /** The calls made to JS modules so far, oldest first. */
  public List<JSCall> getJSCalls() {
    return Collections.unmodifiableList(jsCalls);
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    Object proxy =
        Proxy.newProxyInstance(
            jsInterface.getClassLoader(),
            new Class<?>[] {jsInterface},
            (p, method, args) -> {
              if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                  case "equals": return p == args[0];
                  case "hashCode": return System.identityHashCode(p);
                  default: return jsInterface.getSimpleName();
                }
              }
              List<Object> list = args == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(args));
              JSCall call = new JSCall(jsInterface.getSimpleName(), method.getName(), list);
              jsCalls.add(call);
              Log.i("ReactNativeJS", "native -> JS: " + call);
              return null;
            });
    return jsInterface.cast(proxy);
  }
}
