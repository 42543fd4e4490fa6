/*
 * Defines the fixed error-code strings that a PrinterException carries in its code field. They are
 * grouped as Bluetooth and discovery, connection, transport and protocol, argument and job, and
 * send or device failures. Each value is the constant's name prefixed with E_, so callers compare
 * codes rather than messages.
 */
package com.peltaria.picturelive.nativemodules.printer

/**
 * 稳定的错误码字符串。
 */
object PrinterErrorCodes {
    // 蓝牙完全不可用。
    const val BLUETOOTH_OFF = "E_BLUETOOTH_OFF"
    const val PERMISSION_DENIED = "E_PERMISSION_DENIED"
    const val DISCOVERY_IN_PROGRESS = "E_DISCOVERY_IN_PROGRESS"
    const val DISCOVERY_FAILED = "E_DISCOVERY_FAILED"

    // 连接故障或目标不可连接。
    const val ALREADY_CONNECTED = "E_ALREADY_CONNECTED"
    const val CONNECT_IN_PROGRESS = "E_CONNECT_IN_PROGRESS"
    const val CONNECT_FAILED = "E_CONNECT_FAILED"
    const val DEVICE_NOT_FOUND = "E_DEVICE_NOT_FOUND"
    const val INVALID_TARGET = "E_INVALID_TARGET"

    // 传输、协议或连接状态问题。
    const val UNSUPPORTED_TRANSPORT = "E_UNSUPPORTED_TRANSPORT"
    const val UNSUPPORTED_PROTOCOL = "E_UNSUPPORTED_PROTOCOL"
    const val UNSUPPORTED_COMMAND = "E_UNSUPPORTED_COMMAND"
    const val TRANSPORT_UNAVAILABLE = "E_TRANSPORT_UNAVAILABLE"
    const val NOT_CONNECTED = "E_NOT_CONNECTED"
    const val DISCONNECTED = "E_DISCONNECTED"

    /**
     * Argument, image, job and queue problems, separate from the connection codes above.
     */
    const val INVALID_ARGUMENT = "E_INVALID_ARGUMENT"
    const val IMAGE_LOAD_FAILED = "E_IMAGE_LOAD_FAILED"
    const val INVALID_JOB = "E_INVALID_JOB"
    const val BUSY = "E_BUSY"
    const val QUEUE_FULL = "E_QUEUE_FULL"
    const val TIMEOUT = "E_TIMEOUT"

    /**
     * CONNECT_TIMEOUT is its own code, so an expired connect attempt can be told apart from the
     * general TIMEOUT.
     */
    const val CONNECT_TIMEOUT = "E_CONNECT_TIMEOUT"
    const val SEND_FAILED = "E_SEND_FAILED"
    const val PRINTER_FAULT = "E_PRINTER_FAULT"
}
