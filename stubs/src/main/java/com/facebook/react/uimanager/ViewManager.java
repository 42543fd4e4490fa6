// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: makes and drives the native
// views that JS places by name (getName); JS sets their props (@ReactProp setters), sends commands
// (receiveCommand) and listens to the events named in the exported constants.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Map;

public abstract class ViewManager<T extends View, C> {
  public abstract String getName();

  protected abstract T createViewInstance(ThemedReactContext reactContext);

  /** Makes a view of this manager for a React screen. */
  public T createView(ThemedReactContext reactContext) {
    return createViewInstance(reactContext);
  }

  /** Called when React drops a view of this manager; the manager lets go of what it holds for it. */
  public void onDropViewInstance(T view) {}

  public Map<String, Integer> getCommandsMap() {
    return null;
  }

  public void receiveCommand(T root, String commandId, ReadableArray args) {}

  public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
    return null;
  }
}
