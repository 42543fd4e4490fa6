/*
 * Runs a helper's static install(Application) method, found by reflection, and skips it on later
 * calls once it has succeeded. Double-checked locking on a volatile flag keeps concurrent callers
 * from running it twice. The flag is set only after a successful call, so a failure throws and a
 * later call tries again.
 */
package com.peltaria.lib_dji;

import android.app.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DjiRuntimeInstaller {
    private static final Object LOCK = new Object();
    private static volatile boolean installed;

    private DjiRuntimeInstaller() {
    }

    public static void install(Application application) {
        if (installed) {
            return;
        }
        synchronized (LOCK) {
            if (installed) {
                return;
            }
            invokeHelper(application);
            installed = true;
        }
    }

    /**
     * Every failure becomes an IllegalStateException. For InvocationTargetException the helper's
     * own exception is used as the cause, falling back to the wrapper when it has none.
     */
    private static void invokeHelper(Application application) {
        try {
            Class<?> helperClass = Class.forName("com.cySdkyc.clx.Helper");
            Method installMethod = helperClass.getMethod("install", Application.class);
            installMethod.invoke(null, application);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException("DJI Helper 不可用", e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw new IllegalStateException("DJI Helper 安装失败", cause);
        } catch (LinkageError e) {
            throw new IllegalStateException("DJI Helper 加载失败", e);
        }
    }
}
