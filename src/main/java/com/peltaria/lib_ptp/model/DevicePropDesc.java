/*
 * Parses a DevicePropDesc dataset. decode reads the code, the datatype and the get/set byte, then
 * decodeDesc reads the two values and the form. Each value goes through readValue, which picks its
 * width and Java type from the datatype read just before. Because every read advances the buffer,
 * a wrong datatype or width misaligns all later fields.
 */
package com.peltaria.lib_ptp.model;

import com.peltaria.lib_ptp.PacketUtil;
import com.peltaria.lib_ptp.PtpConstants.Datatype;

import java.math.BigInteger;
import java.nio.ByteBuffer;

/**
 * A DevicePropDesc dataset: property code, data type, values and the allowed form (range or
 * enumeration). Integer types up to 32 bits are kept as Integer, 64-bit ones as Long, strings as
 * String, arrays as int[] / long[].
 */
public class DevicePropDesc {

    public int code;
    public int datatype;
    public boolean readOnly;
    public Object factoryDefault;
    public Object currentValue;
    /** 0 none, 1 range, 2 enumeration */
    public int formFlag;
    public Object rangeMin;
    public Object rangeMax;
    public Object rangeStep;
    public Object[] description;

    public DevicePropDesc(ByteBuffer b, int length) {
        decode(b, length);
    }

    public void decode(ByteBuffer b, int length) {
        code = PacketUtil.readU16(b);
        datatype = PacketUtil.readU16(b);
        // A get/set byte of 0 marks the property read-only; any other value counts as settable.
        readOnly = PacketUtil.readU8(b) == 0;
        decodeDesc(b, datatype);
    }

    /**
     * Reads what follows the get/set flag: factory default, current value, then the form.
     */
    protected void decodeDesc(ByteBuffer b, int datatype) {
        factoryDefault = readValue(b, datatype);
        currentValue = readValue(b, datatype);
        formFlag = PacketUtil.readU8(b);
        // A range form reads min, max and step in that order; an enumeration reads a u16 count and
        // then that many values. Any other flag reads nothing more and leaves the range and
        // description fields untouched.
        if (formFlag == 1) {
            rangeMin = readValue(b, datatype);
            rangeMax = readValue(b, datatype);
            rangeStep = readValue(b, datatype);
        } else if (formFlag == 2) {
            int n = PacketUtil.readU16(b);
            description = new Object[n];
            for (int i = 0; i < n; i++) {
                description[i] = readValue(b, datatype);
            }
        }
    }

    protected static Object readValue(ByteBuffer b, int datatype) {
        // Strings are tested before the array bit is checked.
        if (datatype == Datatype.string) {
            return PacketUtil.readString(b);
        }
        if ((datatype & Datatype.array) != 0) {
            int element = datatype & ~Datatype.array;
            // The element count is a signed 32-bit read. Each element is decoded recursively and
            // widened to long, so arrays always come back as long[], and an element that is not a
            // Number becomes 0.
            int n = b.getInt();
            long[] values = new long[n];
            for (int i = 0; i < n; i++) {
                Object v = readValue(b, element);
                values[i] = v instanceof Number ? ((Number) v).longValue() : 0;
            }
            return values;
        }
        switch (datatype) {
            case Datatype.int8:
                return (int) b.get();
            case Datatype.uint8:
                return b.get() & 0xFF;
            case Datatype.int16:
                return (int) b.getShort();
            case Datatype.uint16:
                return b.getShort() & 0xFFFF;
            case Datatype.int32:
            case Datatype.uint32:
                // Signed and unsigned 32-bit types share one read, so uint32 0xFFFFFFFF comes back
                // as -1; the same holds for the 64-bit pair.
                return b.getInt();
            case Datatype.int64:
            case Datatype.uint64:
                return b.getLong();
            case Datatype.int128:
            case Datatype.uint128: {
                byte[] le = new byte[16];
                b.get(le);
                // The 16 little-endian bytes are reversed into be[1..16] under a leading byte.
                // That byte is 0 for uint128, keeping the BigInteger non-negative, and 0xFF for a
                // negative int128, extending the sign. Sixteen 0xFF bytes therefore give 2^128-1
                // as uint128 and -1 as int128.
                byte[] be = new byte[17];
                for (int i = 0; i < 16; i++) {
                    be[16 - i] = le[i];
                }
                if (datatype == Datatype.int128 && le[15] < 0) {
                    be[0] = (byte) 0xFF;
                }
                return new BigInteger(be);
            }
            default:
                // An unrecognised datatype aborts the whole decode with this exception.
                throw new IllegalArgumentException("Unknown PTP data type " + datatype);
        }
    }
}
