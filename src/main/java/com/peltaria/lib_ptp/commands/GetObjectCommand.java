/*
 * Downloads one object by handle by streaming it instead of buffering it. It overrides Command's
 * data-phase hooks, so no container buffer is allocated and decodeData is never reached. The
 * payload size is taken from the container length at the start, and each arriving chunk is copied
 * and passed on with that size. An empty object gets one empty chunk, and an aborted transfer is
 * reported as a null chunk.
 */
package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.Camera;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * GetObject: the object's bytes go to the chunk listener as they arrive, with the object's total
 * length, so large files are never held whole in memory.
 */
public class GetObjectCommand extends Command {

    private final int handle;
    private final Camera.RetrieveByteChunkListener chunkListener;
    private int totalLength;

    public GetObjectCommand(PtpCamera camera, int handle, Camera.RetrieveByteChunkListener chunkListener) {
        super(camera);
        this.handle = handle;
        this.chunkListener = chunkListener;
    }

    @Override
    public void encodeCommand(ByteBuffer b) {
        encodeCommand(b, PtpConstants.Operation.GetObject, handle);
    }

    @Override
    public void receivedDataStart(int containerLength) {
        // The payload size excludes the header: a 1036-byte container carries 1024 object bytes.
        totalLength = containerLength - HEADER_LENGTH;
        if (totalLength == 0) {
            chunkListener.onByteChunkRetrieved(0, new byte[0]);
        }
    }

    @Override
    public void receivedDataChunk(byte[] buf, int offset, int length) {
        // The listener gets its own copy of just this chunk's bytes, along with the total it
        // belongs to.
        chunkListener.onByteChunkRetrieved(totalLength, Arrays.copyOfRange(buf, offset, offset + length));
    }

    /**
     * Left empty because the base version would flip a buffer that this class never allocates.
     */
    @Override
    public void receivedDataEnd() {
    }

    @Override
    public void receivedDataAborted() {
        chunkListener.onByteChunkRetrieved(totalLength, null);
    }
}
