/*
 * Fetches the ObjectInfo dataset for one object handle. The handle is the single parameter of a
 * 16-byte command container, and the returned data is parsed into an ObjectInfo.
 */
package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;
import com.peltaria.lib_ptp.model.ObjectInfo;

import java.nio.ByteBuffer;

public class GetObjectInfoCommand extends Command {

    private final int handle;
    private ObjectInfo objectInfo;

    public GetObjectInfoCommand(PtpCamera camera, int handle) {
        super(camera);
        this.handle = handle;
    }

    @Override
    public void encodeCommand(ByteBuffer b) {
        encodeCommand(b, PtpConstants.Operation.GetObjectInfo, handle);
    }

    @Override
    public void decodeData(ByteBuffer b, int length) {
        objectInfo = new ObjectInfo(b, length);
    }

    /**
     * Null until a data container has been decoded.
     */
    public ObjectInfo getObjectInfo() {
        return objectInfo;
    }
}
