/*
 * Fetches the StorageInfo dataset of one store. The store id is the only parameter of the 16-byte
 * command container, and the data container is parsed into a StorageInfo.
 */
package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;
import com.peltaria.lib_ptp.model.StorageInfo;

import java.nio.ByteBuffer;

public class GetStorageInfoCommand extends Command {

    private final int storageId;
    private StorageInfo storageInfo;

    public GetStorageInfoCommand(PtpCamera camera, int storageId) {
        super(camera);
        this.storageId = storageId;
    }

    @Override
    public void encodeCommand(ByteBuffer b) {
        encodeCommand(b, PtpConstants.Operation.GetStorageInfo, storageId);
    }

    @Override
    public void decodeData(ByteBuffer b, int length) {
        storageInfo = new StorageInfo(b, length);
    }

    /**
     * Null until a data container has been decoded.
     */
    public StorageInfo getStorageInfo() {
        return storageInfo;
    }
}
