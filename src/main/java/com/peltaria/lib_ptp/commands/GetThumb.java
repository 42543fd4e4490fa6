/*
 * Fetches an object's thumbnail by handle and keeps the raw payload bytes as they arrived, without
 * parsing them.
 */
package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;

import java.nio.ByteBuffer;

/**
 * GetThumb: the thumbnail bytes of an object (null when the camera sent none).
 */
public class GetThumb extends Command {

    private final int handle;
    private byte[] byteArray;

    public GetThumb(PtpCamera camera, int handle) {
        super(camera);
        this.handle = handle;
    }

    @Override
    public void encodeCommand(ByteBuffer b) {
        encodeCommand(b, PtpConstants.Operation.GetThumb, handle);
    }

    @Override
    public void decodeData(ByteBuffer b, int length) {
        // remaining() is the payload size, because b sits after the 12-byte header and is limited
        // at the container end: a 5012-byte container gives 5000 bytes, and an empty payload gives
        // a zero-length array, not null.
        byteArray = new byte[b.remaining()];
        b.get(byteArray);
    }

    public byte[] getByteArray() {
        return byteArray;
    }
}
