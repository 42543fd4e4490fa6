/*
 * Checks lib_ptp's PTP container handling without a device. ScriptedConnection records the
 * transaction id of each command sent out and answers each bulk-in read from a queued function
 * given that id. Commands are either encoded and compared with little-endian byte arrays built by
 * le and container, or executed through the camera's private IO against scripted data and response
 * containers. The tests cover transaction ids after OpenSession, datasets split across reads,
 * unsigned 32-bit values, and failures on a foreign transaction id or on data that ends early.
 */
package com.peltaria.lib_ptp

import android.app.Application
import com.peltaria.lib_ptp.commands.Command
import com.peltaria.lib_ptp.commands.GetDeviceInfoCommand
import com.peltaria.lib_ptp.commands.GetObjectCommand
import com.peltaria.lib_ptp.commands.GetObjectHandlesCommand
import com.peltaria.lib_ptp.commands.GetObjectInfoCommand
import com.peltaria.lib_ptp.commands.OpenSessionCommand
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The PTP (ISO 15740) container rules of lib_ptp: command encoding, and data/response decoding through the USB IO. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PtpContainerRulesTest {

    /** A USB connection whose bulk-in reads are scripted; each read is built from the last command's transaction id. */
    private class ScriptedConnection(vararg reads: (Int) -> ByteArray) :
        PtpUsbConnection(null, null, null, null, null, 0x1234, 1) {
        /**
         * One queued function is used per bulk-in read, in order.
         */
        val reads = ArrayDeque(reads.toList())
        var lastTid = -1
        override fun bulkTransferOut(buffer: ByteArray, length: Int, timeout: Int): Int {
            // The transaction id sits at byte 8 of a container, after the 4-byte length and the
            // 2-byte type and code, read little-endian.
            lastTid = ByteBuffer.wrap(buffer, 8, 4).order(ByteOrder.LITTLE_ENDIAN).int
            return length
        }
        override fun bulkTransferIn(buffer: ByteArray, maxLength: Int, timeout: Int): Int {
            // When the script runs out, the read returns -1, as a failed transfer would.
            val r = reads.removeFirstOrNull()?.invoke(lastTid) ?: return -1
            r.copyInto(buffer)
            return r.size
        }
    }

    private fun camera(connection: PtpUsbConnection = ScriptedConnection()) =
        PtpCamera(connection, null, null, CameraConfig())

    /**
     * io is private in PtpCamera, so it is read by reflection to let commands run exec directly.
     */
    private fun io(camera: PtpCamera): PtpCamera.IO =
        PtpCamera::class.java.getDeclaredField("io").apply { isAccessible = true }.get(camera) as PtpCamera.IO

    private fun le(size: Int, fill: ByteBuffer.() -> Unit): ByteArray =
        ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()

    /**
     * The length field counts the 12-byte header as well, so a 4-byte payload gives a length of
     * 16.
     */
    private fun container(type: Int, code: Int, tid: Int, payload: ByteArray) = le(12 + payload.size) {
        putInt(12 + payload.size); putShort(type.toShort()); putShort(code.toShort()); putInt(tid); put(payload)
    }

    /**
     * A response container with the OK code and each parameter as a 4-byte int, built for whatever
     * transaction id the connection passes in.
     */
    private fun ok(vararg params: Int): (Int) -> ByteArray = { tid ->
        container(PtpConstants.Type.Response, PtpConstants.Response.OK, tid, le(4 * params.size) { params.forEach { putInt(it) } })
    }

    /** A PTP string: u8 count of UTF-16LE units with the closing 0, then the units; "" is a bare 0 count. */
    private fun ptpString(s: String): ByteArray =
        if (s.isEmpty()) byteArrayOf(0) else le(1 + 2 * (s.length + 1)) { put((s.length + 1).toByte()); s.forEach { putChar(it) }; putChar(0.toChar()) }

    private fun bytes(vararg parts: ByteArray) = ByteArrayOutputStream().apply { parts.forEach { write(it) } }.toByteArray()

    /**
     * encodeCommand writes from the buffer's position, so copying up to the final position yields
     * exactly the encoded bytes. 64 bytes is room enough for the commands here.
     */
    private fun encoded(command: Command): ByteArray {
        val b = ByteBuffer.allocate(64)
        command.encodeCommand(b)
        return b.array().copyOf(b.position())
    }

    @Test
    fun commandContainersAreLittleEndianAndOpenSessionRestartsTransactionIds() {
        val camera = camera()
        // Uses up four ids, so the encodings below show whether OpenSession restarts the
        // numbering.
        repeat(4) { camera.nextTransactionId() } // an earlier session

        val open = encoded(OpenSessionCommand(camera))
        // The expected bytes are length 16, type 1, code 0x1002, transaction id 0 and one
        // parameter 1. The session opens with id 0 even though four ids were already used.
        assertArrayEquals(le(16) { putInt(16); putShort(1); putShort(0x1002); putInt(0); putInt(1) }, open)

        val handles = encoded(GetObjectHandlesCommand(camera, null, -1, 0x3801))
        // The first command after OpenSession gets id 1, and its parameters follow in the order
        // they were given.
        assertArrayEquals(le(20) { putInt(20); putShort(1); putShort(0x1007); putInt(1); putInt(-1); putInt(0x3801) }, handles)
        // The id is read after encoding, and it is 2 for the command after that.
        assertEquals(2, GetObjectInfoCommand(camera, 7).also { encoded(it) }.transactionId)
    }

    @Test
    fun datasetsDecodeStringsArraysAndUnsignedSizesAcrossSplitReads() {
        // The first 8 bytes are a u16, the u32 6 read back as vendorExtensionId, and another u16;
        // copyOf(8) drops the 4 unused bytes of the 12 allocated. An array is a u32 count followed
        // by u16 elements: the count 3 brings 0x1001, 0x1002 and 0x9001, and the four zero counts
        // bring nothing. 0x9001 is a negative Short but must decode as 0x9001, so the elements are
        // read unsigned.
        val deviceInfo = bytes(
            le(12) { putShort(100); putInt(6); putShort(100) }.copyOf(8), ptpString(""),
            le(2) { putShort(0) },
            le(10) { putInt(3); putShort(0x1001); putShort(0x1002); putShort(0x9001.toShort()) },
            le(16) { putInt(0); putInt(0); putInt(0); putInt(0) },
            ptpString("Maker"), ptpString("Model X"), ptpString("1.0"), ptpString("SN7"),
        )
        val data = { tid: Int -> container(PtpConstants.Type.Data, 0x1001, tid, deviceInfo) }
        // The data arrives as 20 bytes (the 12-byte header plus 8 payload bytes), then the rest,
        // then a zero-length packet, then the OK response. The decoder has to join the two pieces
        // using the container's length.
        val connection = ScriptedConnection(
            { tid -> data(tid).copyOf(20) },              // the header and the first bytes
            { tid -> data(tid).copyOfRange(20, data(tid).size) },
            { ByteArray(0) },                              // zero-length packet closing the data
            ok(),
        )
        val camera = camera(connection)
        val cmd = GetDeviceInfoCommand(camera)
        cmd.exec(io(camera))
        assertEquals(PtpConstants.Response.OK, cmd.responseCode)
        val info = cmd.deviceInfo
        assertEquals(6, info.vendorExtensionId)
        assertEquals("", info.vendorExtensionDesc)
        assertArrayEquals(intArrayOf(0x1001, 0x1002, 0x9001), info.operationsSupported)
        assertEquals(listOf("Maker", "Model X", "1.0", "SN7"), listOf(info.manufacture, info.model, info.deviceVersion, info.serialNumber))

        // The fixed part is 52 bytes: 12 + 22 + 18, as the three lines below write them. The four
        // strings come after it.
        val objectInfo = bytes(
            le(52) {
                putInt(0x10001); putShort(0x3801); putShort(0); putInt(0xF0000000.toInt()) // 3.75 GB
                putShort(0x3808); putInt(5000); putInt(160); putInt(120); putInt(6000); putInt(4000)
                putInt(24); putInt(0); putShort(0); putInt(0); putInt(0)
            },
            ptpString("DSC_0042.JPG"), ptpString("20261216T044500"), ptpString(""), ptpString(""),
        )
        // One data container followed by an OK response carrying the parameter 9, which comes back
        // as responseParams.
        val answer = ScriptedConnection({ tid -> container(PtpConstants.Type.Data, 0x1008, tid, objectInfo) }, ok(9))
        val camera2 = camera(answer)
        val get = GetObjectInfoCommand(camera2, 42)
        get.exec(io(camera2))
        assertArrayEquals(intArrayOf(9), get.responseParams)
        with(get.objectInfo) {
            // 0xF0000000.toInt() is negative, yet the size comes back as 4026531840L, so the field
            // is read as unsigned 32 bits.
            assertEquals(0xF0000000L, objectCompressedSize)
            assertEquals(5000L, thumbCompressedSize)
            assertEquals("DSC_0042.JPG", filename)
            assertEquals("20261216T044500", captureDate)
            assertEquals(6000 to 4000, imagePixWidth to imagePixHeight)
        }
    }

    @Test
    fun foreignTransactionIdOrBrokenOffDataEndsTheCommand() {
        // The answer carries the id just before the command's own, which must be rejected rather
        // than taken as this command's response.
        val stale = ScriptedConnection({ tid -> ok()(tid - 1) })
        val camera = camera(stale)
        try {
            GetObjectInfoCommand(camera, 1).exec(io(camera))
            fail("an answer to another transaction was taken")
        } catch (e: PtpCamera.PtpIOException) {
            assertTrue(e.message!!.contains("Transaction id"))
        }

        val chunks = mutableListOf<ByteArray?>()
        val total = mutableListOf<Int>()
        // The header declares 112 bytes (12 + 100), but the only read delivers 62: the header plus
        // 50 payload bytes. The next read returns -1.
        val cut = ScriptedConnection({ tid -> container(PtpConstants.Type.Data, 0x1009, tid, ByteArray(100) { it.toByte() }).copyOf(62) })
        val camera2 = camera(cut)
        try {
            GetObjectCommand(camera2, 3) { t, c -> total += t; chunks += c }.exec(io(camera2))
            fail("broken-off data was not reported")
        } catch (e: PtpCamera.PtpIOException) {
            assertTrue(e.message!!.contains("broke off"))
        }
        // The callback runs twice, each time with the declared total of 100: first with the 50
        // bytes received, then with a null chunk before the exception is raised.
        assertEquals(listOf(100, 100), total)
        assertArrayEquals(ByteArray(50) { it.toByte() }, chunks[0])
        assertNull(chunks[1])
    }
}
