// Stand-in for React Native's com.facebook.react.bridge.PromiseImpl: a Promise made of the two JS
// callbacks (resolve, reject) that JS passes for a promise-returning native method. A rejection
// reaches JS as an error object {code, message, userInfo}.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  private Callback resolve;
  private Callback reject;

  public PromiseImpl(Callback resolve, Callback reject) {
    this.resolve = resolve;
    this.reject = reject;
  }

  @Override
  public void resolve(Object value) {
    if (resolve != null) {
      resolve.invoke(value);
    }
    // A promise settles once.
    resolve = null;
    reject = null;
  }

  @Override
  public void reject(String code, String message) {
    reject(code, message, null, null);
  }

  @Override
  public void reject(String code, String message, Throwable throwable) {
    reject(code, message, throwable, null);
  }

  @Override
  public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
    if (reject != null) {
      WritableMap error = Arguments.createMap();
      error.putString("code", code);
      error.putString("message", message != null ? message : (throwable != null ? throwable.getMessage() : null));
      error.putMap("userInfo", userInfo);
      reject.invoke(error);
    }
    resolve = null;
    reject = null;
  }
}
