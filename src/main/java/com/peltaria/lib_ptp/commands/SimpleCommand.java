/*
 * Wraps a PTP operation code with zero to three integer parameters as a command. The constructor
 * chosen fixes numParams, and encodeCommand writes exactly that many parameters after the
 * operation code. exec sends the command through the IO and tells the camera when the reply is
 * 8217.
 */
package com.peltaria.lib_ptp.commands;

import com.peltaria.lib_ptp.PtpCamera;

import java.nio.ByteBuffer;

public class SimpleCommand extends Command {

    private final int operation;
    /**
     * Constructor arguments param1 to param3 are stored in param0 to param2; unused ones stay 0
     * and are never encoded.
     */
    private int param0;
    private int param1;
    private int param2;
    private int numParams;

    public SimpleCommand(PtpCamera camera, int operation) {
        super(camera);
        this.operation = operation;
    }

    public SimpleCommand(PtpCamera camera, int operation, int param1) {
        super(camera);
        this.operation = operation;
        this.param0 = param1;
        numParams = 1;
    }

    public SimpleCommand(PtpCamera camera, int operation, int param1, int param2) {
        super(camera);
        this.operation = operation;
        this.param0 = param1;
        this.param1 = param2;
        numParams = 2;
    }

    public SimpleCommand(PtpCamera camera, int operation, int param1, int param2, int param3) {
        super(camera);
        this.operation = operation;
        this.param0 = param1;
        this.param1 = param2;
        this.param2 = param3;
        numParams = 3;
    }

    @Override
    public void exec(PtpCamera.IO io) {
        io.handleCommand(this);
        if (responseCode == 8217) {
            camera.onDeviceBusy(this, true);
        }
    }

    @Override
    public void encodeCommand(ByteBuffer buffer) {
        // Zero parameters, from the two-argument constructor, fall to the default and encode only
        // the operation.
        switch (numParams) {
            case 3: {
                encodeCommand(buffer, operation, param0, param1, param2);
                break;
            }
            case 2: {
                encodeCommand(buffer, operation, param0, param1);
                break;
            }
            case 1: {
                encodeCommand(buffer, operation, param0);
                break;
            }
            default: {
                encodeCommand(buffer, operation);
            }
        }
    }

}
