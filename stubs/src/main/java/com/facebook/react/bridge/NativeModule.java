// Stand-in for React Native's com.facebook.react.bridge.NativeModule: a native object that JS
// reaches by its name.
package com.facebook.react.bridge;

public interface NativeModule {
  String getName();

  /** Called once the React context holding the module is up. */
  void initialize();

  /** Called when the React context holding the module goes away. */
  void invalidate();
}
