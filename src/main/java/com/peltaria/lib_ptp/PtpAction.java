package com.peltaria.lib_ptp;

/**
 * A unit of PTP work that the camera's worker runs with its {@link PtpCamera.IO}.
 */
public interface PtpAction {

    void exec(PtpCamera.IO io);

    /**
     * Called before the action is queued again (for example after a device-busy answer).
     */
    void reset();
}
