/*
 * Parses the ObjectInfo dataset of one object from a data container's payload into public fields.
 * decode reads every field in wire order from the buffer's current position, so the reads cannot
 * be reordered. length is not consulted, and a short dataset ends in a BufferUnderflowException.
 * toString prints a summary with the format code as four hex digits, so an objectFormat of 14337
 * prints as 0x3801.
 */
package com.peltaria.lib_ptp.model;

import com.peltaria.lib_ptp.PacketUtil;

import java.nio.ByteBuffer;

/**
 * The ObjectInfo dataset of one object (file) on the camera.
 */
public class ObjectInfo {

    public int storageId;
    public int objectFormat;
    public int protectionStatus;
    public long objectCompressedSize;
    public int thumbFormat;
    public long thumbCompressedSize;
    public int thumbPixWidth;
    public int thumbPixHeight;
    public int imagePixWidth;
    public int imagePixHeight;
    public int imageBitDepth;
    public int parentObject;
    public int associationType;
    public int associationDesc;
    public int sequenceNumber;
    public String filename;
    public String captureDate;
    public String modificationDate;
    public String keywords;

    public ObjectInfo(ByteBuffer b, int length) {
        decode(b, length);
    }

    public void decode(ByteBuffer b, int length) {
        storageId = b.getInt();
        objectFormat = PacketUtil.readU16(b);
        protectionStatus = PacketUtil.readU16(b);
        // The two compressed sizes are held as long. The pixel dimensions, bit depth, parent,
        // association description and sequence number are read with getInt, so a u32 at or above
        // 2^31 among those comes out negative.
        objectCompressedSize = PacketUtil.readU32(b);
        thumbFormat = PacketUtil.readU16(b);
        thumbCompressedSize = PacketUtil.readU32(b);
        thumbPixWidth = b.getInt();
        thumbPixHeight = b.getInt();
        imagePixWidth = b.getInt();
        imagePixHeight = b.getInt();
        imageBitDepth = b.getInt();
        parentObject = b.getInt();
        associationType = PacketUtil.readU16(b);
        associationDesc = b.getInt();
        sequenceNumber = b.getInt();
        // The trailing strings, including both dates, are kept as the camera sent them, unparsed.
        filename = PacketUtil.readString(b);
        captureDate = PacketUtil.readString(b);
        modificationDate = PacketUtil.readString(b);
        keywords = PacketUtil.readString(b);
    }

    @Override
    public String toString() {
        return "ObjectInfo{filename=" + filename + ", format=" + String.format("0x%04x", objectFormat)
                + ", size=" + objectCompressedSize + ", thumbSize=" + thumbCompressedSize + ", " + imagePixWidth
                + "x" + imagePixHeight + ", captureDate=" + captureDate + ", storageId=" + storageId + "}";
    }
}
