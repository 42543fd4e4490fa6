package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.PtpAction;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One PTP transaction. Encodes its command container (length u32, type u16, code u16,
 * transaction id u32, up to five u32 parameters, all little-endian) and decodes the data and
 * response containers the camera sends back, through {@link PtpCamera.IO}.
 */
public abstract class Command implements PtpAction {

    public static final int HEADER_LENGTH = 12;

    protected final PtpCamera camera;
    protected int responseCode;
    protected int transactionId;
    protected int commandValue;
    protected int[] responseParams = new int[0];

    private ByteBuffer dataBuffer;
    private int dataLength;

    public Command(PtpCamera camera) {
        this.camera = camera;
    }

    /** Writes the command container into b (little-endian, from position 0). */
    public abstract void encodeCommand(ByteBuffer b);

    @Override
    public void exec(PtpCamera.IO io) {
        io.handleCommand(this);
    }

    @Override
    public void reset() {
        responseCode = 0;
        responseParams = new int[0];
        dataBuffer = null;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getCommandValue() {
        return commandValue;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public int[] getResponseParams() {
        return responseParams;
    }

    /** The transaction id of this command; OpenSession overrides it (always 0). */
    protected int nextTransactionId() {
        return camera.nextTransactionId();
    }

    protected void encodeCommand(ByteBuffer b, int code) {
        encodeHeader(b, code, 0);
    }

    protected void encodeCommand(ByteBuffer b, int code, int p0) {
        encodeHeader(b, code, 1);
        b.putInt(p0);
    }

    protected void encodeCommand(ByteBuffer b, int code, int p0, int p1) {
        encodeHeader(b, code, 2);
        b.putInt(p0);
        b.putInt(p1);
    }

    protected void encodeCommand(ByteBuffer b, int code, int p0, int p1, int p2) {
        encodeHeader(b, code, 3);
        b.putInt(p0);
        b.putInt(p1);
        b.putInt(p2);
    }

    private void encodeHeader(ByteBuffer b, int code, int numParams) {
        commandValue = code;
        transactionId = nextTransactionId();
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(HEADER_LENGTH + 4 * numParams);
        b.putShort((short) PtpConstants.Type.Command);
        b.putShort((short) code);
        b.putInt(transactionId);
    }

    /**
     * Start of a data container of containerLength bytes (header included). By default the
     * container is gathered whole and handed to {@link #decodeData} at its end.
     */
    public void receivedDataStart(int containerLength) {
        dataLength = containerLength;
        dataBuffer = ByteBuffer.allocate(containerLength).order(ByteOrder.LITTLE_ENDIAN);
        dataBuffer.position(HEADER_LENGTH);
    }

    /** Payload bytes of the data container, in arrival order. */
    public void receivedDataChunk(byte[] buf, int offset, int length) {
        dataBuffer.put(buf, offset, length);
    }

    public void receivedDataEnd() {
        ByteBuffer b = dataBuffer;
        dataBuffer = null;
        b.flip();
        b.position(HEADER_LENGTH);
        decodeData(b, dataLength);
    }

    /** The data phase broke off (USB failure); nothing more arrives for this command. */
    public void receivedDataAborted() {
        dataBuffer = null;
    }

    /**
     * Decodes a data container: b holds the whole container, positioned after its header, limited
     * at its end; length is the container length.
     */
    public void decodeData(ByteBuffer b, int length) {
    }

    /**
     * Decodes the response container: b holds the whole container from position 0.
     */
    public void decodeResponse(ByteBuffer b, int length) {
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.position(6);
        responseCode = b.getShort() & 0xFFFF;
        b.position(HEADER_LENGTH);
        int n = Math.max(0, (length - HEADER_LENGTH) / 4);
        responseParams = new int[n];
        for (int i = 0; i < n; i++) {
            responseParams[i] = b.getInt();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + PtpConstants.operationToString(commandValue) + ", tid="
                + transactionId + ", response=" + PtpConstants.responseToString(responseCode) + "}";
    }
}
