// Stand-in for the DJI MSDK v5 enum dji.v5.common.register.DJISDKInitEvent (SDK start-up steps).
package dji.v5.common.register;

public enum DJISDKInitEvent {
    START_TO_INITIALIZE,
    INITIALIZE_COMPLETE
}
