/*
 * Lists preview phases; only NO_DATA and ERROR report themselves as refreshable.
 */
package com.peltaria.lib_dji;

public enum DjiPreviewStatus {
    /** 无画面，可刷新。 */
    NO_DATA,
    /** 正在等待相机状态与首帧。 */
    LOADING,
    /** 画面只能由相机帧驱动。 */
    LIVE,
    ERROR;
    
    public boolean isRefreshable() {
        return this == NO_DATA || this == ERROR;
    }
}
