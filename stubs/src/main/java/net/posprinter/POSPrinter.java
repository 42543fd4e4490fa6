// Stand-in for the POS printer SDK's (net.posprinter) POSPrinter: builds ESC/POS command bytes (receipt
// printers) for the calls the project makes and writes them to the connection.
package net.posprinter;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.List;

import net.posprinter.model.AlgorithmType;
import net.posprinter.util.BitmapEncoder;
import net.posprinter.util.BitmapUtils;
import net.posprinter.util.PrintLog;

public class POSPrinter extends BasePrinter {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    /** GS k format 2 type of CODE128. */
    private static final int CODE128 = 73;

    public POSPrinter(IDeviceConnection connection) {
        super(connection);
    }

    /** ESC @ */
    public POSPrinter initializePrinter() {
        return sendData(new byte[]{ESC, '@'});
    }

    /**
     * @param alignment 0 left, 1 center, 2 right (ESC a)
     * @param attribute ESC ! print mode bits (bit 3 emphasized, bit 7 underline)
     * @param textSize  GS ! character size: width - 1 in the high nibble, height - 1 in the low one
     */
    public POSPrinter printText(String text, int alignment, int attribute, int textSize) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeBytes(out, new byte[]{ESC, 'a', (byte) alignment});
        writeBytes(out, new byte[]{ESC, '!', (byte) attribute});
        writeBytes(out, new byte[]{GS, '!', (byte) textSize});
        writeBytes(out, toBytes(text));
        return sendData(out.toByteArray());
    }

    /**
     * Prints a picture as a raster bit image (GS v 0), scaled to {@code width} dots.
     *
     * @param model GS v 0 mode: 0 normal, 1 double width, 2 double height, 3 quadruple
     */
    public POSPrinter printBitmap(Bitmap bitmap, int alignment, int width, int model, AlgorithmType algorithm) {
        Bitmap scaled = bitmap.getWidth() == width ? bitmap : BitmapUtils.scaleToWidth(bitmap, width);
        byte[] rows = BitmapEncoder.encode(scaled, algorithm, false);
        int rowBytes = (scaled.getWidth() + 7) / 8;
        int height = scaled.getHeight();
        if (scaled != bitmap && !scaled.isRecycled()) {
            scaled.recycle();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(rows.length + 16);
        writeBytes(out, new byte[]{ESC, 'a', (byte) alignment});
        writeBytes(out, new byte[]{GS, 'v', '0', (byte) model,
                (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)});
        writeBytes(out, rows);
        return sendData(out.toByteArray());
    }

    /**
     * QR code through GS ( k (model 2).
     *
     * @param errorCorrection 48 L, 49 M, 50 Q, 51 H
     */
    public POSPrinter printQRCode(String data, int moduleSize, int errorCorrection, int alignment) {
        byte[] content = toBytes(data);
        int storeLength = content.length + 3;
        ByteArrayOutputStream out = new ByteArrayOutputStream(content.length + 40);
        writeBytes(out, new byte[]{ESC, 'a', (byte) alignment});
        writeBytes(out, new byte[]{GS, '(', 'k', 4, 0, '1', 'A', '2', 0});
        writeBytes(out, new byte[]{GS, '(', 'k', 3, 0, '1', 'C', (byte) moduleSize});
        writeBytes(out, new byte[]{GS, '(', 'k', 3, 0, '1', 'E', (byte) errorCorrection});
        writeBytes(out, new byte[]{GS, '(', 'k', (byte) storeLength, (byte) (storeLength >> 8), '1', 'P', '0'});
        writeBytes(out, content);
        writeBytes(out, new byte[]{GS, '(', 'k', 3, 0, '1', 'Q', '0'});
        return sendData(out.toByteArray());
    }

    /**
     * @param codeType     GS k type (73 = CODE128)
     * @param width        GS w module width
     * @param height       GS h height in dots
     * @param textPosition GS H: 0 none, 1 above, 2 below, 3 both
     */
    public POSPrinter printBarCode(String data, int codeType, int width, int height, int alignment, int textPosition) {
        // CODE128 data starts with its code set; plain text goes in code set B
        String content = codeType == CODE128 && !data.startsWith("{") ? "{B" + data : data;
        byte[] bytes = toBytes(content);
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length + 16);
        writeBytes(out, new byte[]{ESC, 'a', (byte) alignment});
        writeBytes(out, new byte[]{GS, 'H', (byte) textPosition});
        writeBytes(out, new byte[]{GS, 'h', (byte) height});
        writeBytes(out, new byte[]{GS, 'w', (byte) width});
        writeBytes(out, new byte[]{GS, 'k', (byte) codeType, (byte) bytes.length});
        writeBytes(out, bytes);
        return sendData(out.toByteArray());
    }

    /** ESC d n: prints the buffer and feeds n lines. */
    public POSPrinter feedLine(int lines) {
        return sendData(new byte[]{ESC, 'd', (byte) lines});
    }

    /** GS V 66 n: feeds n motion units, then cuts partially. */
    public POSPrinter cutHalfAndFeed(int distance) {
        return sendData(new byte[]{GS, 'V', 66, (byte) distance});
    }

    /** GS V m: 0 full cut, 1 partial cut. */
    public POSPrinter cutPaper(int model) {
        return sendData(new byte[]{GS, 'V', (byte) model});
    }

    @Override
    public POSPrinter sendData(byte[] data) {
        super.sendData(data);
        PrintLog.logData(data);
        return this;
    }

    @Override
    public POSPrinter sendData(List<byte[]> data) {
        super.sendData(data);
        PrintLog.logData(data);
        return this;
    }

    @Override
    protected void sendEmpty() {
        sendData(new byte[]{});
    }
}
