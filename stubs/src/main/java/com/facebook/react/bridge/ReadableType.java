// Stand-in for React Native's com.facebook.react.bridge.ReadableType: the JS type of a value in a
// ReadableMap or ReadableArray.
package com.facebook.react.bridge;

public enum ReadableType {
  Null,
  Boolean,
  Number,
  String,
  Map,
  Array;

  /** The JS type of a Java value as the bridge holds it. */
  static ReadableType of(Object value) {
    if (value == null) return Null;
    if (value instanceof java.lang.Boolean) return Boolean;
    if (value instanceof java.lang.Number) return Number;
    if (value instanceof java.lang.String) return String;
    if (value instanceof ReadableMap) return Map;
    if (value instanceof ReadableArray) return Array;
    throw new IllegalArgumentException("Not a JS value: " + value.getClass().getName());
  }
}
