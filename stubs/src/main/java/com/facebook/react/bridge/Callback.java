// Stand-in for React Native's com.facebook.react.bridge.Callback: a JS function handed to a native
// method; invoke passes its arguments back to JS.
package com.facebook.react.bridge;

public interface Callback {
  void invoke(Object... args);
}
