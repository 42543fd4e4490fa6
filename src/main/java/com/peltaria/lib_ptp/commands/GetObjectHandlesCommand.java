/*
 * Lists object handles on the camera. The command carries the store id and the format as two
 * parameters, making a 20-byte container. The returned handle array is stored and, when a listener
 * was given, passed to it.
 */
package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.Camera;
import com.peltaria.lib_ptp.PacketUtil;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;

import java.nio.ByteBuffer;

/**
 * GetObjectHandles of one store (0xFFFFFFFF: all stores) and one object format (0: all formats).
 * A non-null listener is also told the handles.
 */
public class GetObjectHandlesCommand extends Command {

    private final Camera.StorageInfoListener listener;
    private final int storageId;
    private final int objectFormat;
    /**
     * Starts empty, so the getter returns an empty array rather than null when no data came back.
     */
    private int[] objectHandles = new int[0];

    public GetObjectHandlesCommand(PtpCamera camera, Camera.StorageInfoListener listener, int storageId, int objectFormat) {
        super(camera);
        this.listener = listener;
        this.storageId = storageId;
        this.objectFormat = objectFormat;
    }

    @Override
    public void encodeCommand(ByteBuffer b) {
        encodeCommand(b, PtpConstants.Operation.GetObjectHandles, storageId, objectFormat);
    }

    @Override
    public void decodeData(ByteBuffer b, int length) {
        objectHandles = PacketUtil.readU32Array(b);
        // The listener is only told when a data container arrives; a response without data never
        // reaches it.
        if (listener != null) {
            listener.onImageHandlesRetrieved(objectHandles);
        }
    }

    public int[] getObjectHandles() {
        return objectHandles;
    }
}
