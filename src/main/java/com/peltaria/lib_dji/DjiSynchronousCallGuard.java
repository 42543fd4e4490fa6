/*
 * Runs synchronous SDK calls so that a RuntimeException or LinkageError goes to the failure
 * handler instead of propagating. run reports success as a boolean, and call returns null on
 * failure; other Error types are not caught.
 */
package com.peltaria.lib_dji;

/**
 * 同步调用 DJI SDK，捕获运行时错误和链接错误并交给失败回调处理。
 */
final class DjiSynchronousCallGuard {

    private DjiSynchronousCallGuard() {
    }

    static boolean run(Action action, FailureHandler failureHandler) {
        try {
            action.run();
            return true;
        } catch (RuntimeException | LinkageError throwable) {
            failureHandler.onFailure(throwable);
            return false;
        }
    }

    static <T> T call(ValueCall<T> action, FailureHandler failureHandler) {
        try {
            return action.call();
        } catch (RuntimeException | LinkageError throwable) {
            failureHandler.onFailure(throwable);
            return null;
        }
    }

    interface Action {
        void run();
    }

    interface ValueCall<T> {
        T call();
    }

    interface FailureHandler {
        void onFailure(Throwable error);
    }
}
