// Stand-in for React Native's com.facebook.react.ReactApplication: an Application that owns the
// React Native host.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
