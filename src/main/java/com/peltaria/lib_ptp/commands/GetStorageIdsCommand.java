/*
 * Asks for the camera's storage ids with a parameterless 12-byte command and keeps the array read
 * from the data container.
 */
package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.PacketUtil;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;

import java.nio.ByteBuffer;

public class GetStorageIdsCommand extends Command {

    /**
     * Empty rather than null until data is decoded.
     */
    private int[] storageIds = new int[0];

    public GetStorageIdsCommand(PtpCamera camera) {
        super(camera);
    }

    @Override
    public void encodeCommand(ByteBuffer b) {
        encodeCommand(b, PtpConstants.Operation.GetStorageIDs);
    }

    @Override
    public void decodeData(ByteBuffer b, int length) {
        storageIds = PacketUtil.readU32Array(b);
    }

    public int[] getStorageIds() {
        return storageIds;
    }
}
