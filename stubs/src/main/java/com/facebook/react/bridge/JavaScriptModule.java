// Stand-in for React Native's com.facebook.react.bridge.JavaScriptModule: marks an interface whose
// calls go to a JS module.
package com.facebook.react.bridge;

public interface JavaScriptModule {}
