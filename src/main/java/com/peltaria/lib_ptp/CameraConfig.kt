/*
 * Keeps per-vendor settings keyed by USB vendor id: an event-check period and a sync trigger mode,
 * both seeded in init with 1000 and 0 for every vendor in supportVendorList. It also holds one USB
 * transfer timeout shared by all vendors.
 */
package com.peltaria.lib_ptp

class CameraConfig {

    /**
     * 设置事件检查周期 默认1000ms
     */
    fun setEventCheckPeriod(vendorId: Int, period: Int) {
        eventCheckPeriodMap[vendorId] = period
    }


    /**
     * 获取事件检查周期默认1000ms
     * */
    fun getEventCheckPeriod(vendorId: Int): Int? {
        return eventCheckPeriodMap[vendorId]
    }

    /**
     * 设置快门模式
     */
    fun setSyncTriggerMode(vendorId: Int, triggerMode: Int) {
        syncTriggerModeMap[vendorId] = triggerMode
    }

    /**
     * 获取当前快门模式
     * */
    fun getSyncTriggerMode(vendorId: Int): Int {
        // Throws NullPointerException for an id that is neither listed nor set through
        // setSyncTriggerMode, where getEventCheckPeriod would return null instead.
        return syncTriggerModeMap[vendorId]!!
    }

    private val defaultEventCheckPeriod = 1000

    private val defaultSyncTriggerMode = 0

    var usbTransferTimeout: Int = 10000

    /**
     * 不同相机 检查事件周期不一样
     * */
    private val eventCheckPeriodMap = mutableMapOf<Int, Int>()

    /**
     * 快门模式
     */
    private val syncTriggerModeMap = mutableMapOf<Int, Int>()


    // USB vendor ids: Nikon, Canon, Sony, Fuji, Panasonic
    val supportVendorList = listOf(
        1200,
        1193,
        1356,
        1227,
        1242
    )

    init {
        supportVendorList.forEach {
            eventCheckPeriodMap[it] = defaultEventCheckPeriod
            syncTriggerModeMap[it] = defaultSyncTriggerMode
        }
    }


}
