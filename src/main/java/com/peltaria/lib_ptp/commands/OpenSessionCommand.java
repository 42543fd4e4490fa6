package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;

import java.nio.ByteBuffer;

/**
 * OpenSession with session id 1. Its transaction id is 0 and the numbering of the session
 * restarts after it.
 */
public class OpenSessionCommand extends Command {

    public static final int SESSION_ID = 1;

    public OpenSessionCommand(PtpCamera camera) {
        super(camera);
    }

    @Override
    protected int nextTransactionId() {
        camera.resetTransactionId();
        return 0;
    }

    @Override
    public void encodeCommand(ByteBuffer b) {
        encodeCommand(b, PtpConstants.Operation.OpenSession, SESSION_ID);
    }
}
