/*
 * Holds the numeric codes of the PTP standard, grouped by kind. Two helpers classify object
 * formats, and the others turn codes into readable names for logs and error messages. The name
 * lookup reads each table's public static int fields by reflection, so a constant added to a table
 * gets a name with no other change.
 */
package com.peltaria.lib_ptp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Codes of the PTP standard (ISO 15740): container types, operations, responses, events, object
 * formats and data types.
 */
public final class PtpConstants {

    private PtpConstants() {
    }

    /** USB still-image class of a PTP interface. */
    public static final int USB_CLASS_STILL_IMAGE = 6;

    /**
     * Values of the container header's type field. After sending a Command, UsbIO accepts only
     * Data and Response, and the event check acts only on Event.
     */
    public static final class Type {
        public static final int Undefined = 0;
        public static final int Command = 1;
        public static final int Data = 2;
        public static final int Response = 3;
        public static final int Event = 4;
    }

    /**
     * Operation codes go in the command container. The device info's operationsSupported lists the
     * ones the camera knows, and hasSupportForOperation checks against that list.
     */
    public static final class Operation {
        public static final int GetDeviceInfo = 0x1001;
        public static final int OpenSession = 0x1002;
        public static final int CloseSession = 0x1003;
        public static final int GetStorageIDs = 0x1004;
        public static final int GetStorageInfo = 0x1005;
        public static final int GetNumObjects = 0x1006;
        public static final int GetObjectHandles = 0x1007;
        public static final int GetObjectInfo = 0x1008;
        public static final int GetObject = 0x1009;
        public static final int GetThumb = 0x100A;
        public static final int DeleteObject = 0x100B;
        public static final int SendObjectInfo = 0x100C;
        public static final int SendObject = 0x100D;
        public static final int InitiateCapture = 0x100E;
        public static final int FormatStore = 0x100F;
        public static final int ResetDevice = 0x1010;
        public static final int SelfTest = 0x1011;
        public static final int SetObjectProtection = 0x1012;
        public static final int PowerDown = 0x1013;
        public static final int GetDevicePropDesc = 0x1014;
        public static final int GetDevicePropValue = 0x1015;
        public static final int SetDevicePropValue = 0x1016;
        public static final int ResetDevicePropValue = 0x1017;
        public static final int TerminateOpenCapture = 0x1018;
        public static final int MoveObject = 0x1019;
        public static final int CopyObject = 0x101A;
        public static final int GetPartialObject = 0x101B;
        public static final int InitiateOpenCapture = 0x101C;
    }

    /**
     * Response codes come back in the response container; PtpCamera treats OK as success, and also
     * SessionAlreadyOpen for OpenSession.
     */
    public static final class Response {
        public static final int Undefined = 0x2000;
        public static final int OK = 0x2001;
        public static final int GeneralError = 0x2002;
        public static final int SessionNotOpen = 0x2003;
        public static final int InvalidTransactionID = 0x2004;
        public static final int OperationNotSupported = 0x2005;
        public static final int ParameterNotSupported = 0x2006;
        public static final int IncompleteTransfer = 0x2007;
        public static final int InvalidStorageID = 0x2008;
        public static final int InvalidObjectHandle = 0x2009;
        public static final int DevicePropNotSupported = 0x200A;
        public static final int InvalidObjectFormatCode = 0x200B;
        public static final int StoreFull = 0x200C;
        public static final int ObjectWriteProtected = 0x200D;
        public static final int StoreReadOnly = 0x200E;
        public static final int AccessDenied = 0x200F;
        public static final int NoThumbnailPresent = 0x2010;
        public static final int SelfTestFailed = 0x2011;
        public static final int PartialDeletion = 0x2012;
        public static final int StoreNotAvailable = 0x2013;
        public static final int SpecificationByFormatUnsupported = 0x2014;
        public static final int NoValidObjectInfo = 0x2015;
        public static final int InvalidCodeFormat = 0x2016;
        public static final int UnknownVendorCode = 0x2017;
        public static final int CaptureAlreadyTerminated = 0x2018;
        public static final int DeviceBusy = 0x2019;
        public static final int InvalidParentObject = 0x201A;
        public static final int InvalidDevicePropFormat = 0x201B;
        public static final int InvalidDevicePropValue = 0x201C;
        public static final int InvalidParameter = 0x201D;
        public static final int SessionAlreadyOpen = 0x201E;
        public static final int TransactionCancelled = 0x201F;
        public static final int SpecificationOfDestinationUnsupported = 0x2020;
    }

    /**
     * Event codes arrive in event containers on the interrupt endpoint; the event check acts only
     * on ObjectAdded and ObjectInfoChanged.
     */
    public static final class Event {
        public static final int Undefined = 0x4000;
        public static final int CancelTransaction = 0x4001;
        public static final int ObjectAdded = 0x4002;
        public static final int ObjectRemoved = 0x4003;
        public static final int StoreAdded = 0x4004;
        public static final int StoreRemoved = 0x4005;
        public static final int DevicePropChanged = 0x4006;
        public static final int ObjectInfoChanged = 0x4007;
        public static final int DeviceInfoChanged = 0x4008;
        public static final int RequestObjectTransfer = 0x4009;
        public static final int StoreFull = 0x400A;
        public static final int DeviceReset = 0x400B;
        public static final int StorageInfoChanged = 0x400C;
        public static final int CaptureComplete = 0x400D;
        public static final int UnreportedStatus = 0x400E;
    }

    /**
     * Undefined and Association sit in the 0x3000 range, and the image formats start at 0x3800.
     */
    public static final class ObjectFormat {
        public static final int Undefined = 0x3000;
        public static final int Association = 0x3001;
        public static final int UnknownImage = 0x3800;
        public static final int EXIF_JPEG = 0x3801;
        public static final int TIFF_EP = 0x3802;
        public static final int BMP = 0x3804;
        public static final int GIF = 0x3807;
        public static final int JFIF = 0x3808;
        public static final int PNG = 0x380B;
        public static final int TIFF = 0x380D;

        /**
         * EXIF_JPEG and JFIF both count as JPEG; no other image format does.
         */
        public static boolean isJPEG(int format) {
            return format == EXIF_JPEG || format == JFIF;
        }

        /**
         * TIFF/EP, or a vendor-defined format (0xBxxx), which cameras use for their raw files.
         */
        public static boolean isRAW(int format) {
            // Keeps only the top four bits: 0xB103 & 0xF000 = 0xB000, so that format is raw, while
            // EXIF_JPEG 0x3801 gives 0x3000 and is not.
            return format == TIFF_EP || (format & 0xF000) == 0xB000;
        }
    }

    /**
     * Data type codes of property values. string has its own code, and array is a flag that is
     * combined with an element type code.
     */
    public static final class Datatype {
        public static final int int8 = 0x0001;
        public static final int uint8 = 0x0002;
        public static final int int16 = 0x0003;
        public static final int uint16 = 0x0004;
        public static final int int32 = 0x0005;
        public static final int uint32 = 0x0006;
        public static final int int64 = 0x0007;
        public static final int uint64 = 0x0008;
        public static final int int128 = 0x0009;
        public static final int uint128 = 0x000A;
        public static final int array = 0x4000;
        public static final int string = 0xFFFF;
    }

    /**
     * Example: 0x2019 gives PTP_RC_DeviceBusy, while a code that is not in the table, such as
     * 0x9999, comes back as 0x9999.
     */
    public static String responseToString(int code) {
        return constantToString(Response.class, "PTP_RC_", code);
    }

    /**
     * Same lookup over Operation with the PTP_OC_ prefix; for example, 0x1002 gives
     * PTP_OC_OpenSession.
     */
    public static String operationToString(int code) {
        return constantToString(Operation.class, "PTP_OC_", code);
    }

    /**
     * Same lookup over Event with the PTP_EC_ prefix; for example, 0x4002 gives
     * PTP_EC_ObjectAdded.
     */
    public static String eventToString(int code) {
        return constantToString(Event.class, "PTP_EC_", code);
    }

    /**
     * "PTP_RC_OK" for a known code of the table, else the code in hex ("0x9201").
     */
    private static String constantToString(Class<?> table, String prefix, int code) {
        // getFields returns only public fields and in no set order, so if two constants in one
        // table shared a value, either name could come back. In the three tables looked up here,
        // each value is distinct.
        for (Field f : table.getFields()) {
            // Only static int fields are compared, so members of any other type are never matched.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                try {
                    // getInt(null) reads a static field; the fields are public, so the access
                    // exception is not expected here.
                    if (f.getInt(null) == code) {
                        return prefix + f.getName();
                    }
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        // Gives at least four hex digits; codes above 0xFFFF or below zero print more.
        return String.format("0x%04x", code);
    }
}
