/*
 * Decodes one storage's StorageInfo dataset from a buffer by reading its fields in a fixed order:
 * three 16-bit codes, two 64-bit sizes, a 32-bit image count and two strings. Each read advances
 * the buffer's position, so the field order here must match the byte layout.
 */
package com.peltaria.lib_ptp.model;

import com.peltaria.lib_ptp.PacketUtil;

import java.nio.ByteBuffer;

/**
 * The StorageInfo dataset of one store (memory card).
 */
public class StorageInfo {

    public int storageType;
    public int filesystemType;
    public int accessCapability;
    public long maxCapacity;
    public long freeSpaceInBytes;
    public long freeSpaceInImages;
    public String storageDescription;
    public String volumeLabel;

    public StorageInfo(ByteBuffer b, int length) {
        decode(b, length);
    }

    /**
     * Reading starts at the buffer's current position and leaves it just past the volume label.
     */
    public void decode(ByteBuffer b, int length) {
        storageType = PacketUtil.readU16(b);
        filesystemType = PacketUtil.readU16(b);
        accessCapability = PacketUtil.readU16(b);
        // getLong reads eight bytes in the buffer's own byte order, so the caller must set that
        // order before decoding.
        maxCapacity = b.getLong();
        freeSpaceInBytes = b.getLong();
        freeSpaceInImages = PacketUtil.readU32(b);
        storageDescription = PacketUtil.readString(b);
        volumeLabel = PacketUtil.readString(b);
    }

    @Override
    public String toString() {
        return "StorageInfo{description=" + storageDescription + ", maxCapacity=" + maxCapacity
                + ", free=" + freeSpaceInBytes + "}";
    }
}
