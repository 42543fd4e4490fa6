// Stand-in for React Native's com.facebook.react.modules.core.DefaultHardwareBackBtnHandler: what
// runs on back when JS leaves the press unhandled.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
  void invokeDefaultOnBackPressed();
}
