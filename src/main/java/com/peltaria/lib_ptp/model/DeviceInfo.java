/*
 * Parses the DeviceInfo dataset from a data container's payload into public fields. decode reads
 * each field in dataset order from the buffer's current position, so the order of the reads is the
 * wire layout, and moving one read shifts every field after it. length is not consulted, and a
 * truncated dataset ends in a BufferUnderflowException from ByteBuffer. The three ToString helpers
 * format the supported-code arrays through PacketUtil.hexList, and toString shows only the
 * identifying strings and the vendor extension id.
 */
package com.peltaria.lib_ptp.model;

import com.peltaria.lib_ptp.PacketUtil;

import java.nio.ByteBuffer;

/**
 * The DeviceInfo dataset a camera answers to GetDeviceInfo.
 */
public class DeviceInfo {

    public int standardVersion;
    public int vendorExtensionId;
    public int vendorExtensionVersion;
    public String vendorExtensionDesc;
    public int functionalMode;
    public int[] operationsSupported;
    public int[] eventsSupported;
    public int[] devicePropertiesSupported;
    public int[] captureFormats;
    public int[] imageFormats;
    public String manufacture;
    public String model;
    public String deviceVersion;
    public String serialNumber;

    public DeviceInfo(ByteBuffer b, int length) {
        decode(b, length);
    }

    public void decode(ByteBuffer b, int length) {
        standardVersion = PacketUtil.readU16(b);
        // Read with getInt, so it relies on the buffer already being little-endian, as
        // Command.receivedDataStart sets it, and a value at or above 2^31 comes out negative.
        vendorExtensionId = b.getInt();
        vendorExtensionVersion = PacketUtil.readU16(b);
        vendorExtensionDesc = PacketUtil.readString(b);
        functionalMode = PacketUtil.readU16(b);
        operationsSupported = PacketUtil.readU16Array(b);
        eventsSupported = PacketUtil.readU16Array(b);
        devicePropertiesSupported = PacketUtil.readU16Array(b);
        captureFormats = PacketUtil.readU16Array(b);
        imageFormats = PacketUtil.readU16Array(b);
        manufacture = PacketUtil.readString(b);
        model = PacketUtil.readString(b);
        deviceVersion = PacketUtil.readString(b);
        serialNumber = PacketUtil.readString(b);
    }

    public String OperationsSupportedToString() {
        return PacketUtil.hexList(operationsSupported);
    }

    public String EventsSupportedToString() {
        return PacketUtil.hexList(eventsSupported);
    }

    public String DevicePropertiesSupportedToString() {
        return PacketUtil.hexList(devicePropertiesSupported);
    }

    @Override
    public String toString() {
        return "DeviceInfo{manufacture=" + manufacture + ", model=" + model + ", deviceVersion=" + deviceVersion
                + ", serialNumber=" + serialNumber + ", vendorExtensionId=" + vendorExtensionId + "}";
    }
}
