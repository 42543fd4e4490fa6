// Stand-in for React Native's com.facebook.react.bridge.JavaOnlyMap: a WritableMap that keeps its
// values in a plain Java map (the native bridge's maps live in C++, which is not here). Numbers read
// as JS numbers whatever their Java type; getString/getMap/getArray give null for a missing key, the
// number and boolean getters throw.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a JS object as a Java map in insertion order: the put methods store values as given, from
 * converts nested Java maps and lists on the way in, and toHashMap turns them back into plain Java
 * collections.
 */
public class JavaOnlyMap implements WritableMap {
  private final Map<String, Object> backingMap = new LinkedHashMap<>();

  /** Copies a Java map, turning nested maps and lists into JavaOnlyMap and JavaOnlyArray. */
  public static JavaOnlyMap from(Map<String, ?> map) {
    JavaOnlyMap result = new JavaOnlyMap();
    for (Map.Entry<String, ?> e : map.entrySet()) {
      result.backingMap.put(e.getKey(), toJsValue(e.getValue()));
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  static Object toJsValue(Object value) {
    if (value instanceof Map) return from((Map<String, ?>) value);
    if (value instanceof List) return JavaOnlyArray.from((List<?>) value);
    if (value instanceof Character || value instanceof Enum) return value.toString();
    ReadableType.of(value);
    return value;
  }

  /**
   * A missing key throws IllegalArgumentException in this stub, while React Native's JavaOnlyMap
   * casts the null it finds, so its number and boolean getters fail with a NullPointerException
   * instead.
   */
  private Object present(String name) {
    if (!backingMap.containsKey(name)) {
      throw new IllegalArgumentException("No value for key: " + name);
    }
    return backingMap.get(name);
  }

  @Override public boolean hasKey(String name) { return backingMap.containsKey(name); }

  @Override public boolean isNull(String name) { return backingMap.get(name) == null; }

  @Override public boolean getBoolean(String name) { return (Boolean) present(name); }

  @Override public double getDouble(String name) { return ((Number) present(name)).doubleValue(); }

  @Override public int getInt(String name) { return ((Number) present(name)).intValue(); }

  @Override public String getString(String name) { return (String) backingMap.get(name); }

  @Override public ReadableArray getArray(String name) { return (ReadableArray) backingMap.get(name); }

  @Override public ReadableMap getMap(String name) { return (ReadableMap) backingMap.get(name); }

  @Override public ReadableType getType(String name) { return ReadableType.of(present(name)); }

  @Override
  public HashMap<String, Object> toHashMap() {
    HashMap<String, Object> result = new HashMap<>();
    for (Map.Entry<String, Object> e : backingMap.entrySet()) {
      result.put(e.getKey(), toJavaValue(e.getValue()));
    }
    return result;
  }

  static Object toJavaValue(Object value) {
    if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
    if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
    return value;
  }

  @Override public void putNull(String key) { backingMap.put(key, null); }

  @Override public void putBoolean(String key, boolean value) { backingMap.put(key, value); }

  @Override public void putDouble(String key, double value) { backingMap.put(key, value); }

  @Override public void putInt(String key, int value) { backingMap.put(key, value); }

  @Override public void putString(String key, String value) { backingMap.put(key, value); }

  @Override public void putArray(String key, ReadableArray value) { backingMap.put(key, value); }

  @Override public void putMap(String key, ReadableMap value) { backingMap.put(key, value); }

  @Override public boolean equals(Object o) {
    return o instanceof JavaOnlyMap && backingMap.equals(((JavaOnlyMap) o).backingMap);
  }

  @Override public int hashCode() { return backingMap.hashCode(); }

  @Override public String toString() { return backingMap.toString(); }
}
