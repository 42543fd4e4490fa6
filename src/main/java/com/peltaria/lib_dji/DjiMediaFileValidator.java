/*
 * Checks a downloaded media file and returns null when it passes, or a text reason for the
 * failure. The file must exist as a regular file, and its length must equal a positive expected
 * size. Its leading bytes must then match the header for its kind. Read errors become a reason
 * string instead of an exception.
 */
package com.peltaria.lib_dji;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class DjiMediaFileValidator {
    private DjiMediaFileValidator() {
    }

    /** @return null when the file is valid, otherwise a Chinese failure reason. */
    public static String validate(File file, long expectedSize, DjiMediaKind kind) {
        // isFile is false both for a missing path and for a directory.
        if (!file.isFile()) return "原图文件不存在：" + file.getAbsolutePath();

        long actual = file.length();
        // An expected size of zero or less always fails, even when it equals the actual length;
        // for example, expected 0 and actual 0 fails.
        if (expectedSize <= 0 || actual != expectedSize) {
            return "原图文件大小无效：期望 " + expectedSize + "，实际 " + actual;
        }
        try (RandomAccessFile input = new RandomAccessFile(file, "r")) {
            // A JPEG must start with the bytes FF D8 FF.
            if (kind == DjiMediaKind.JPEG) {
                if (actual < 3) return "JPEG 文件过短";
                boolean valid = input.readUnsignedByte() == 0xFF
                        && input.readUnsignedByte() == 0xD8
                        && input.readUnsignedByte() == 0xFF;
                return valid ? null : "JPEG 文件头标记无效";
            }
            // Any kind other than JPEG, including null, takes the TIFF check: "II" 42 0 for
            // little-endian or "MM" 0 42 for big-endian.
            if (actual < 4) return "DNG 文件过短";
            int b0 = input.readUnsignedByte();
            int b1 = input.readUnsignedByte();
            int b2 = input.readUnsignedByte();
            int b3 = input.readUnsignedByte();
            boolean littleEndian = b0 == 'I' && b1 == 'I' && b2 == 42 && b3 == 0;
            boolean bigEndian = b0 == 'M' && b1 == 'M' && b2 == 0 && b3 == 42;
            return littleEndian || bigEndian ? null : "DNG/TIFF 文件头标记无效";
        } catch (IOException error) {
            return "读取原图失败：" + safeMessage(error);
        }
    }

    /**
     * Falls back to the exception's class name when its message is null or blank, so the reason is
     * never left empty.
     */
    private static String safeMessage(Throwable error) {
        String message = error.getMessage();
        return message == null || message.trim().isEmpty()
                ? error.getClass().getSimpleName()
                : message;
    }
}
