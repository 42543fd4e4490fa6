// Stand-in for React Native's com.facebook.react.bridge.JavaModuleWrapper: the bridge's way into a
// native module when JS calls one of its @ReactMethod methods. invoke takes the arguments as JS
// sends them (numbers as Double, objects as maps or ReadableMap, arrays as lists or ReadableArray,
// functions as Callback) and converts each to the parameter type of the method; a Promise parameter
// takes two callbacks (resolve, reject), as JS passes them.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class JavaModuleWrapper {
  private final NativeModule module;

  public JavaModuleWrapper(NativeModule module) {
    this.module = module;
  }

  public Method findMethod(String methodName) {
    for (Method method : module.getClass().getMethods()) {
      if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
        return method;
      }
    }
    throw new IllegalArgumentException(module.getName() + " has no @ReactMethod " + methodName);
  }

  /** Calls methodName with JS arguments; returns what a synchronous method returns. */
  public Object invoke(String methodName, Object... jsArguments) {
    Method method = findMethod(methodName);
    Class<?>[] types = method.getParameterTypes();
    Object[] args = new Object[types.length];
    int next = 0;
    for (int i = 0; i < types.length; i++) {
      if (types[i] == Promise.class) {
        args[i] = new PromiseImpl((Callback) argument(jsArguments, next), (Callback) argument(jsArguments, next + 1));
        next += 2;
      } else {
        args[i] = convert(argument(jsArguments, next++), types[i], methodName);
      }
    }
    if (next != jsArguments.length) {
      throw new IllegalArgumentException(
          module.getName() + "." + methodName + " got " + jsArguments.length + " arguments, expected " + next);
    }
    try {
      return method.invoke(module, args);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      if (cause instanceof RuntimeException) throw (RuntimeException) cause;
      if (cause instanceof Error) throw (Error) cause;
      throw new IllegalStateException(cause);
    }
  }

  private Object argument(Object[] jsArguments, int index) {
    if (index >= jsArguments.length) {
      throw new IllegalArgumentException(module.getName() + ": too few arguments");
    }
    return jsArguments[index];
  }

  @SuppressWarnings("unchecked")
  private static Object convert(Object value, Class<?> type, String methodName) {
    if (type == int.class || type == Integer.class) {
      return value == null ? null : ((Number) value).intValue();
    }
    if (type == double.class || type == Double.class) {
      return value == null ? null : ((Number) value).doubleValue();
    }
    if (type == float.class || type == Float.class) {
      return value == null ? null : ((Number) value).floatValue();
    }
    if (type == ReadableMap.class && value instanceof Map) {
      return JavaOnlyMap.from((Map<String, ?>) value);
    }
    if (type == ReadableArray.class && value instanceof List) {
      return JavaOnlyArray.from((List<?>) value);
    }
    if (value != null && !type.isPrimitive() && !type.isInstance(value)) {
      throw new IllegalArgumentException(
          methodName + ": " + value.getClass().getSimpleName() + " given for " + type.getSimpleName());
    }
    if (value == null && type.isPrimitive()) {
      throw new IllegalArgumentException(methodName + ": null given for " + type.getSimpleName());
    }
    return value;
  }
}
