// Stand-in for React Native's com.facebook.react.bridge.Arguments: makes the maps and arrays that
// native code hands to JS.
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new JavaOnlyMap();
  }

  public static WritableArray createArray() {
    return new JavaOnlyArray();
  }

  /** A JS object from a Java map (nested maps and lists become JS objects and arrays). */
  public static WritableMap makeNativeMap(Map<String, Object> map) {
    return JavaOnlyMap.from(map);
  }

  /** A JS array from a Java list (nested maps and lists become JS objects and arrays). */
  public static WritableArray makeNativeArray(List<?> list) {
    return JavaOnlyArray.from(list);
  }
}
