/*
 * Asks the camera for its DeviceInfo dataset with a parameterless 12-byte command container, and
 * parses the returned data container into a DeviceInfo kept for getDeviceInfo.
 */
package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;
import com.peltaria.lib_ptp.model.DeviceInfo;

import java.nio.ByteBuffer;

/**
 * GetDeviceInfo; allowed outside a session, where the transaction id is 0.
 */
public class GetDeviceInfoCommand extends Command {

    private DeviceInfo deviceInfo;

    public GetDeviceInfoCommand(PtpCamera camera) {
        super(camera);
    }

    /**
     * Returns 0 without calling camera.nextTransactionId, so sending this command leaves the
     * session's transaction numbering unchanged.
     */
    @Override
    protected int nextTransactionId() {
        return 0;
    }

    @Override
    public void encodeCommand(ByteBuffer b) {
        encodeCommand(b, PtpConstants.Operation.GetDeviceInfo);
    }

    @Override
    public void decodeData(ByteBuffer b, int length) {
        deviceInfo = new DeviceInfo(b, length);
    }

    /**
     * Null until a data container has been decoded.
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }
}
