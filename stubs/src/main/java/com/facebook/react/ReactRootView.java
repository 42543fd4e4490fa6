// Stand-in for React Native's com.facebook.react.ReactRootView: the view a JS app key renders into.
// Starting it asks JS (AppRegistry.runApplication) to run that component with the launch options as
// its initial props; with no JS here, the view stays empty and the call is recorded by the context.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.appregistry.AppRegistry;

public class ReactRootView extends FrameLayout {
  private String jsModuleName;
  private ReactContext reactContext;

  public ReactRootView(Context context) {
    super(context);
    setId(View.generateViewId());
  }

  public String getJSModuleName() {
    return jsModuleName;
  }

  public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
    jsModuleName = moduleName;
    manager.createReactContextInBackground();
    reactContext = manager.getCurrentReactContext();
    WritableMap params = Arguments.createMap();
    params.putInt("rootTag", getId());
    WritableMap props = Arguments.createMap();
    if (initialProperties != null) {
      for (String key : initialProperties.keySet()) {
        Object value = initialProperties.get(key);
        if (value instanceof Boolean) props.putBoolean(key, (Boolean) value);
        else if (value instanceof Number) props.putDouble(key, ((Number) value).doubleValue());
        else if (value == null) props.putNull(key);
        else props.putString(key, value.toString());
      }
    }
    params.putMap("initialProps", props);
    reactContext.getJSModule(AppRegistry.class).runApplication(moduleName, params);
  }

  public void unmountReactApplication() {
    if (reactContext != null) {
      reactContext.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(getId());
      reactContext = null;
    }
  }
}
