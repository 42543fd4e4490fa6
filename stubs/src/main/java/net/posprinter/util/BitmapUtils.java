// Stand-in for the POS printer SDK's (net.posprinter) BitmapUtils: scaling a picture to the print
// width and compressing bitmap data (zlib) for printers that accept compressed bitmaps.
package net.posprinter.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** Scales to the given width, keeping the aspect ratio (a new bitmap). */
    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] compress(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 4 + 16);
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        return out.toByteArray();
    }
}
