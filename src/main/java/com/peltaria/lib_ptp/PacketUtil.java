package com.peltaria.lib_ptp;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Readers for the PTP dataset types (little-endian buffers).
 */
public final class PacketUtil {

    private PacketUtil() {
    }

    public static int readU8(ByteBuffer b) {
        return b.get() & 0xFF;
    }

    public static int readU16(ByteBuffer b) {
        return b.getShort() & 0xFFFF;
    }

    /** An unsigned 32-bit value, kept in a long so sizes above 2 GB stay positive. */
    public static long readU32(ByteBuffer b) {
        return b.getInt() & 0xFFFFFFFFL;
    }

    /** A PTP string: a count of UTF-16 units including the terminating 0, then the units. */
    public static String readString(ByteBuffer b) {
        int len = readU8(b);
        if (len == 0) {
            return "";
        }
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = b.getChar();
        }
        int end = len;
        while (end > 0 && chars[end - 1] == 0) {
            end--;
        }
        return new String(chars, 0, end);
    }

    /** An array of 16-bit values: a 32-bit count, then the values. */
    public static int[] readU16Array(ByteBuffer b) {
        int len = b.getInt();
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            a[i] = readU16(b);
        }
        return a;
    }

    /** An array of 32-bit values: a 32-bit count, then the values. */
    public static int[] readU32Array(ByteBuffer b) {
        int len = b.getInt();
        int[] a = new int[len];
        for (int i = 0; i < len; i++) {
            a[i] = b.getInt();
        }
        return a;
    }

    public static String hexList(int[] codes) {
        if (codes == null) {
            return "null";
        }
        String[] s = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            s[i] = String.format("0x%04x", codes[i]);
        }
        return Arrays.toString(s);
    }
}
