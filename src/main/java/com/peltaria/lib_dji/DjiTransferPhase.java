/*
 * Names the media transfer phases: list, thumbnail, original.
 */
package com.peltaria.lib_dji;

/**
 * 取片传输阶段。
 */
public enum DjiTransferPhase {
    MEDIA_LIST,
    THUMBNAIL,
    ORIGINAL
}
