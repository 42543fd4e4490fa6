package com.peltaria.lib_dji;

/**
 * DJI SDK 登录会话状态回调。
 */
public interface DjiSdkStateListener {

    /**
     * DjiSdkSessionManager calls this on the main looper.
     */
    void onStateChanged(DjiSdkState state);
}
