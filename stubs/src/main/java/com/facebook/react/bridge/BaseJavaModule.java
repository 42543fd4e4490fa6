// Stand-in for React Native's com.facebook.react.bridge.BaseJavaModule: base of native modules
// written in Java or Kotlin.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
  @Override
  public void initialize() {}

  @Override
  public void invalidate() {
    onCatalystInstanceDestroy();
  }

  /** Older name of {@link #invalidate()}; still called when the context goes away. */
  @Deprecated
  public void onCatalystInstanceDestroy() {}
}
