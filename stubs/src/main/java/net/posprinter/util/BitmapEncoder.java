// Stand-in for the POS printer SDK's (net.posprinter) BitmapEncoder: turns a picture into packed
// one-bit rows, 8 dots a byte, most significant bit first, each row padded to whole bytes.
package net.posprinter.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import net.posprinter.model.AlgorithmType;

public final class BitmapEncoder {
    private BitmapEncoder() {
    }

    /**
     * @param blackIsZero true for TSPL BITMAP data (a 0 bit prints a dot), false for ESC/POS raster
     *                    data (a 1 bit prints a dot)
     */
    public static byte[] encode(Bitmap bitmap, AlgorithmType algorithm, boolean blackIsZero) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int rowBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] grey = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float alpha = Color.alpha(p) / 255f;
            float lum = 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p);
            // transparent pixels count as white paper
            grey[i] = lum * alpha + 255f * (1f - alpha);
        }
        byte[] out = new byte[rowBytes * height];
        if (blackIsZero) {
            java.util.Arrays.fill(out, (byte) 0xFF);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                float old = grey[i];
                boolean black = old < 128f;
                if (algorithm == AlgorithmType.Dithering) {
                    float err = old - (black ? 0f : 255f);
                    if (x + 1 < width) grey[i + 1] += err * 7 / 16;
                    if (y + 1 < height) {
                        if (x > 0) grey[i + width - 1] += err * 3 / 16;
                        grey[i + width] += err * 5 / 16;
                        if (x + 1 < width) grey[i + width + 1] += err * 1 / 16;
                    }
                }
                if (black) {
                    int index = y * rowBytes + x / 8;
                    int bit = 0x80 >> (x % 8);
                    out[index] = (byte) (blackIsZero ? out[index] & ~bit : out[index] | bit);
                }
            }
        }
        return out;
    }
}
