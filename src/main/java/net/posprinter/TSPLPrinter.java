/*
 * Builds TSPL label-printer commands as text, sends them over the connection given to the
 * constructor, and runs a few printer queries whose answers come back asynchronously. Chainable
 * methods write a command word with startCommand, then comma-separated arguments with appendArg or
 * appendStringArg, and finish with endCommand or endIntCommand. Those two add CRLF and flush the
 * shared commandBuffer through sendData, so each command goes out on its own. The get...Data
 * methods build the same kind of text as byte arrays without sending it. Query methods send and
 * read on POSConnect's background executor, piece replies together in responseBuffer where needed,
 * and deliver the result on the main executor.
 */
package net.posprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import net.posprinter.connection.ConnectionWrapper;
import net.posprinter.util.BitmapUtils;
import net.posprinter.util.BitmapEncoder;
import net.posprinter.util.PrintLog;
import net.posprinter.util.ByteUtils;
import net.posprinter.model.AlgorithmType;
import net.posprinter.posprinterface.IStatusCallback;
import net.posprinter.posprinterface.IStrCallback;

public class TSPLPrinter extends BasePrinter {
    /**
     * Holds the bytes of the command being built. Start and append methods add to it, and
     * endCommand or endIntCommand send its whole content and reset it, so nothing is carried from
     * one command to the next.
     */
    private ByteArrayOutputStream commandBuffer = new ByteArrayOutputStream();
    /**
     * Holds printer text that has been read but not yet consumed. collectData and findResponse
     * both append to it and cut from its front, so text left by one is seen by the next. Either
     * one clears it outright once it passes 128 characters.
     */
    private final StringBuilder responseBuffer = new StringBuilder();

    /**
     * Initialize printer with the given connection
     *
     * @param connn - a bluetooth/usb/serial/TCP connection
     */
    public TSPLPrinter(IDeviceConnection connn) {
        super(connn);
    }

    /**
     * Writes the number followed by a comma. Every argument but the last goes through this or
     * appendStringArg, and the last goes through an end method, which adds CRLF instead of a
     * comma.
     */
    protected void appendArg(int arg) {
        writeBytes(commandBuffer, toBytes(arg + ","));
    }

    /**
     * Works like appendArg but for text. An empty string yields just a comma, leaving an empty
     * field in the command.
     */
    protected void appendStringArg(String arg) {
        writeBytes(commandBuffer, toBytes(arg + ","));
    }

    public TSPLPrinter backFeed(int position) {
        startCommand("BACKFEED");
        endIntCommand(position);
        return this;
    }

    /**
     * Sent at once, e.g. bar(10,20,100,3) sends BAR 10,20,100,3 followed by CRLF.
     */
    public TSPLPrinter bar(int x, int y, int w, int h) {
        startCommand("BAR");
        appendArg(x);
        appendArg(y);
        appendArg(w);
        endIntCommand(h);
        return this;
    }


    /**
     * 打印 位图  默认 {@link AlgorithmType#Threshold}算法
     *
     * @param widthLimit 宽度压缩
     */
    public TSPLPrinter bitmap(int x, int y, int mode, int widthLimit, Bitmap img) {
        // Uses Threshold and the uncompressed BITMAP path.
        return bitmap(x, y, mode, widthLimit, img, AlgorithmType.Threshold);
    }

    public TSPLPrinter bitmapBase64(int x, int y, int mode, int widthLimit, String data, AlgorithmType algorithm) {
        String image = data;
        // A data URI such as "data:image/png;base64,AAAA" keeps only the part after the comma.
        // Text with more commas keeps only the second comma-separated piece.
        if (image.contains(",")) {
            image = image.split(",")[1];
        }

        // Any failure is rethrown as an unchecked RuntimeException carrying the cause's message.
        // This includes an undecodable image, where decodeByteArray returns null and the later
        // width read throws.
        try {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmapCompression(x, y, mode, widthLimit, bitmap, algorithm);
        } catch (Exception e) {
            throw new RuntimeException("parse image fail:" + e.getMessage());
        }
    }

    /**
     * 压缩图片 再发送
     */
    public TSPLPrinter bitmapCompression(int x, int y, int mode, int widthLimit, Bitmap img, AlgorithmType algorithm) {
        int width = img.getWidth();
        // Images narrower than widthLimit go out unscaled, and any image at or beyond the limit is
        // scaled to exactly widthLimit, so the width used below is min(width, widthLimit).
        Bitmap bi = width < widthLimit ? img : BitmapUtils.scaleToWidth(img, widthLimit);
        width = Math.min(width, widthLimit);
        // The encoded rows are compressed before sending. Their compressed length is written as
        // the sixth argument, ahead of the raw bytes.
        byte[] bytes = BitmapUtils.compress(BitmapEncoder.encode(bi, algorithm, true));
        // Rounds the dot width up to whole bytes of eight dots: 203 dots gives (203+7)/8 = 26
        // bytes per row, and 384 gives 48.
        width += 7;
        width /= 8;
        int imageWidth = width;
        int imageHeight = bi.getHeight();
        // The resulting stream is "BITMAP x,y,widthBytes,height,mode,length," followed by the raw
        // compressed bytes and CRLF, all sent in one flush.
        startCommand("BITMAP");
        this.appendArg(x);
        this.appendArg(y);
        this.appendArg(imageWidth);
        this.appendArg(imageHeight);
        this.appendArg(mode);
        this.appendArg(bytes.length);
        appendBytes(bytes);
        // An empty final argument adds only CRLF after the image bytes and flushes the whole
        // command.
        this.endCommand("");
        // Only a scaled copy made here is recycled; the caller's bitmap is left untouched.
        if (bi != img && !bi.isRecycled()) {
            bi.recycle();
        }
        return this;
    }

    /**
     * 打印 位图
     */
    public TSPLPrinter bitmap(int x, int y, int mode, int widthLimit, Bitmap img, AlgorithmType algorithm) {
        // Sizes the image the same way as bitmapCompression, but sends the encoded rows
        // uncompressed and writes no byte-count argument.
        int width = img.getWidth();
        Bitmap bi = width < widthLimit ? img : BitmapUtils.scaleToWidth(img, widthLimit);
        width = Math.min(width, widthLimit);
        width += 7;
        width /= 8;
        int height = bi.getHeight();
        startCommand("BITMAP");
        this.appendArg(x);
        this.appendArg(y);
        this.appendArg(width);
        this.appendArg(height);
        this.appendArg(mode);
        byte[] bytes = BitmapEncoder.encode(bi, algorithm, true);
        appendBytes(bytes);
        this.endCommand("");
        if (bi != img && !bi.isRecycled()) {
            bi.recycle();
        }
        return this;
    }

    /**
     * Both values are sent as plain decimal text, e.g. blineInch(0.12, 0) sends BLINE 0.12,0.0.
     */
    public TSPLPrinter blineInch(double distanceInch, double offsetInch) {
        startCommand("BLINE");
        appendStringArg(String.valueOf(distanceInch));
        endCommand(String.valueOf(offsetInch));
        return this;
    }


    /**
     * {@link #blineInch(double, double)}
     *
     * @param distanceMm mm单位 （位置或高度）
     * @param offsetMm   mm单位 （偏移）
     */
    public TSPLPrinter blineMm(double distanceMm, double offsetMm) {
        // Appends " mm" to each value, e.g. blineMm(2, 0) sends BLINE 2.0 mm,0.0 mm followed by
        // CRLF.
        startCommand("BLINE");
        appendStringArg(distanceMm + " mm");
        endCommand(offsetMm + " mm");
        return this;
    }

    /**
     * The end corner sent is the start plus x2 and y2, so those act as extents:
     * box(10,10,100,50,2) sends BOX 10,10,110,60,2.
     */
    public TSPLPrinter box(int x1, int y1, int x2, int y2, int thick) {
        startCommand("BOX");
        appendArg(x1);
        appendArg(y1);
        appendArg(x1 + x2);
        appendArg(y1 + y2);
        endIntCommand(thick);
        return this;
    }

    /**
     * Every sending command ends here or in endIntCommand; this is the point where the buffered
     * bytes actually go out.
     */
    protected void endCommand(String arg) {
        writeBytes(commandBuffer, toBytes(arg + "\r\n"));
        flushBuffer();
    }

    /**
     * A single-word command with no arguments goes straight through endCommand.
     */
    public TSPLPrinter cls() {
        endCommand("CLS");
        return this;
    }

    public TSPLPrinter codePage(String type) {
        startCommand("CODEPAGE");
        endCommand(type);
        return this;
    }


    /**
     * @param type codePage值
     * @deprecated
     */
    @Deprecated
    public TSPLPrinter codePage(int type) {
        // The number is sent as its decimal text.
        return codePage(String.valueOf(type));
    }

    public TSPLPrinter cut() {
        endCommand("CUT");
        return this;
    }

    /**
     * The trailing space separates the command word from its first argument.
     */
    protected void startCommand(String cmd) {
        writeBytes(commandBuffer, toBytes(cmd + " "));
    }

    public TSPLPrinter density(int density) {
        startCommand("DENSITY");
        endIntCommand(density);
        return this;
    }


    public TSPLPrinter direction(int direction) {
        return direction(direction, false);
    }


    /**
     * mirror is sent after the direction value, as 1 for true and 0 for false.
     */
    public TSPLPrinter direction(int direction, boolean mirror) {
        startCommand("DIRECTION");
        appendArg(direction);
        endIntCommand(mirror ? 1 : 0);
        return this;
    }

    public TSPLPrinter erase(int x, int y, int w, int h) {
        startCommand("ERASE");
        appendArg(x);
        appendArg(y);
        appendArg(w);
        endIntCommand(h);
        return this;
    }

    public TSPLPrinter feed(int length) {
        startCommand("FEED");
        endIntCommand(length);
        return this;
    }

    public TSPLPrinter formFeed() {
        endCommand("FORMFEED");
        return this;
    }

    /**
     * Both values are sent as plain decimal text, with no unit.
     */
    public TSPLPrinter gapInch(double gapInch, double offsetInch) {
        startCommand("GAP");
        appendStringArg(String.valueOf(gapInch));
        endCommand(String.valueOf(offsetInch));
        return this;
    }


    /**
     * Appends " mm" to each value, e.g. gapMm(2, 0) sends GAP 2.0 mm,0.0 mm.
     */
    public TSPLPrinter gapMm(double gapMm, double offsetMm) {
        startCommand("GAP");
        appendStringArg(gapMm + " mm");
        endCommand(offsetMm + " mm");
        return this;
    }

    /**
     * Returns void, so a chain ends here. The count is sent as PRINT n.
     */
    public void print(int printCount) {
        startCommand("PRINT");
        endIntCommand(printCount);
    }

    public TSPLPrinter home() {
        endCommand("HOME");
        return this;
    }

    public TSPLPrinter limitFeedInch(int dots) {
        startCommand("LIMITFEED");
        endIntCommand(dots);
        return this;
    }

    /**
     * Sends the integer as given with no unit text, exactly as limitFeedInch does.
     */
    public TSPLPrinter limitFeedMm(int dots) {
        startCommand("LIMITFEED");
        endCommand(dots + "");
        return this;
    }

    public TSPLPrinter offsetInch(double offsetInch) {
        startCommand("OFFSET");
        endCommand(String.valueOf(offsetInch));
        return this;
    }

    public TSPLPrinter offsetMm(double offsetMm) {
        startCommand("OFFSET");
        // The value is sent as plain decimal text with nothing appended.
        endCommand(offsetMm + "");
        return this;
    }

    public void print() {
        // Prints one copy.
        print(1);
    }

    /**
     * 求bitmap的byte数据
     */
    public byte[] getBitmapData(int x, int y, int mode, int widthLimit, Bitmap img, AlgorithmType algorithm) {
        // Builds the same uncompressed BITMAP command as bitmap, but returns its bytes instead of
        // writing to commandBuffer or sending. The caller can then batch it with the other
        // get...Data results.
        int width = img.getWidth();
        Bitmap bi = width < widthLimit ? img : BitmapUtils.scaleToWidth(img, widthLimit);
        width = Math.min(width, widthLimit);
        width += 7;
        width /= 8;
        int height = bi.getHeight();
        String cmd = "BITMAP" + " " + x +
                "," + y + "," + width + "," + height + "," + mode + ",";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The header text is encoded with String.getBytes, the platform default charset, while the
        // sending path uses toBytes.
        writeBytes(byteArrayOutputStream, cmd.getBytes());
        byte[] bytes = BitmapEncoder.encode(bi, algorithm, true);
        writeBytes(byteArrayOutputStream, bytes);
        writeBytes(byteArrayOutputStream, "\r\n".getBytes());
        if (bi != img && !bi.isRecycled()) {
            bi.recycle();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * {@link #blineMm(double, double)}
     *
     * @param distanceMm mm单位 （位置或高度）
     * @param offsetMm   mm单位 （偏移）
     */
    public byte[] getBlineMmData(double distanceMm, double offsetMm) {
        // Returns the text the matching sending method would produce, CRLF included, and sends
        // nothing.
        String cmd = "BLINE" + " " + distanceMm + " mm,"
                + offsetMm + " mm\r\n";
        return cmd.getBytes();
    }

    public byte[] getClsData() {
        String cmd = "CLS\r\n";
        return cmd.getBytes();
    }

    public byte[] getDensityData(int density) {
        String cmd = "DENSITY" + " " + density + "\r\n";
        return cmd.getBytes();
    }

    public byte[] getGapMmData(double gapInch, double offsetInch) {
        // Both values are written with a " mm" suffix.
        String cmd = "GAP" + " " + gapInch + " mm,"
                + offsetInch + " mm\r\n";
        return cmd.getBytes();
    }

    public byte[] getPrintData(int printCount) {
        String cmd = "PRINT" + " " + printCount + "\r\n";
        return cmd.getBytes();
    }

    public void getPrinterModel(IStrCallback callback) {
        // An empty write comes first. Whatever arrives through readData is passed to the callback
        // as a string, and a null or empty reply gives "".
        sendData(new byte[]{});
        deviceConnection.readData(readData -> {
            if (readData != null && readData.length > 0) {
                callback.receive(new String(readData));
            } else {
                callback.receive("");
            }
        });
    }

    public byte[] getSetCutterData(int number) {
        String c = String.valueOf(number);
        // Maps special numbers to keywords: 0 gives SET CUTTER OFF, -1 gives SET CUTTER BATCH, and
        // any other number is sent as is, e.g. 5 gives SET CUTTER 5.
        if (number == 0) {
            c = "OFF";
        } else if (number == -1) {
            c = "BATCH";
        }

        String cmd = "SET CUTTER" + " " + c + "\r\n";
        return cmd.getBytes();
    }

    public byte[] getSetPeelData(boolean off) {
        // Passing true produces ON and false produces OFF.
        if (off) {
            return ("SET PEEL" + " ON\r\n").getBytes();
        } else {
            return ("SET PEEL" + " OFF\r\n").getBytes();
        }
    }

    public byte[] getSetTearData(boolean off) {
        // Passing true produces ON and false produces OFF.
        if (off) {
            return ("SET TEAR" + " ON\r\n").getBytes();
        } else {
            return ("SET TEAR" + " OFF\r\n").getBytes();
        }
    }

    public byte[] getSizeMmData(double w, double h) {
        String cmd = "SIZE" + " " + w + " mm,"
                + h + " mm\r\n";
        return cmd.getBytes();
    }


    public byte[] getSpeedData(double printSpeed) {
        String cmd = "SPEED" + " " + printSpeed + "\r\n";
        return cmd.getBytes();
    }

    public TSPLPrinter putBmp(int x, int y, String path) {
        startCommand("PUTBMP");
        this.appendArg(x);
        this.appendArg(y);
        // The path is wrapped in double quotes as the last argument, e.g. putBmp(0,0,"A.BMP")
        // sends PUTBMP 0,0,"A.BMP".
        this.endCommand("\"" + path + "\"");
        return this;
    }


    public void getFirmwareVersion(IStrCallback callbak) {
        // With no connection the callback gets "" at once, on the calling thread. Otherwise the
        // reply arrives later on the main executor.
        if (deviceConnection == null) {
            callbak.receive("");
            return;
        }

        // The blocking send and reads run on the background executor. A ConnectionWrapper is first
        // told to prepare for synchronous reads.
        POSConnect.backgroundThreadExecutor.execute(() -> {
            if (deviceConnection instanceof ConnectionWrapper) {
                ((ConnectionWrapper) deviceConnection).prepareSyncRead();
            }


            String cmd = "OUT GETSETTING$(\"SYSTEM\",\"INFORMATION\",\"VERSION\");\n";

            // Starts with retry 0, so queryValue sends the query at most twice.
            String version = queryValue(cmd, 0);

            POSConnect.mainThreadExecutor.execute(() -> callbak.receive(version));
        });
    }

    public void getSerialNumber(IStrCallback callbak) {
        if (deviceConnection == null) {
            callbak.receive("");
            return;
        }

        POSConnect.backgroundThreadExecutor.execute(() -> {
            if (deviceConnection instanceof ConnectionWrapper) {
                ((ConnectionWrapper) deviceConnection).prepareSyncRead();
            }


            // Follows the same flow as getFirmwareVersion, with the SERIAL setting requested.
            String cmd = "OUT GETSETTING$(\"SYSTEM\",\"INFORMATION\",\"SERIAL\");\n";

            String serialNumber = queryValue(cmd, 0);

            POSConnect.mainThreadExecutor.execute(() -> callbak.receive(serialNumber));
        });
    }


    public void getMileage(IStatusCallback callback) {
        if (deviceConnection == null) {
            // Without a connection the callback gets -1 at once, on the calling thread.
            callback.receive(-1);
            return;
        }

        POSConnect.backgroundThreadExecutor.execute(() -> {
            if (deviceConnection instanceof ConnectionWrapper) {
                ((ConnectionWrapper) deviceConnection).prepareSyncRead();
            }

            // The printer is asked to print the label "MILAGE = " before the value; the parser
            // below searches for that label.
            String odometer = "OUT \"MILAGE = \";GETSETTING$(\"SYSTEM\",\"RECORD\",\"MILAGE\")\r\n";

            deviceConnection.sendSync(odometer.getBytes());

            // Waits up to 3000 ms for the first piece of the answer.
            byte[] bytes = deviceConnection.readSync(3000);

            // a short first read means the answer arrived in pieces
            if (bytes != null && bytes.length > 0 && bytes.length < 10) {
                // Only one extra read of up to 1000 ms is tried, and its bytes are appended to the
                // first piece rather than replacing it.
                byte[] remainder = deviceConnection.readSync(1000);
                if (remainder != null && remainder.length > 0) {
                    bytes = ByteUtils.concat(bytes, remainder);
                }
            }

            final byte[] fBytes = bytes;
            POSConnect.mainThreadExecutor.execute(() -> {
                // Result codes: -1 for a null read, -2 for an empty read, -5 when the label is
                // missing or no number follows it, and otherwise the value.
                if (fBytes == null) {
                    callback.receive(-1);
                } else if (fBytes.length == 0) {
                    callback.receive(-2);
                } else {
                    String byteString = new String(fBytes).trim();
                    String targetString = "MILAGE = ";

                    if (byteString.contains(targetString)) {
                        int index = byteString.indexOf(targetString);
                        String valueString = byteString.substring(index + targetString.length());
                        // the value may carry a decimal part or trailing text: its whole part is passed on
                        try {
                            // For example, "MILAGE = 12.5 km" leaves "12.5 km". The split at the
                            // first character that is neither a digit nor a dot leaves "12.5", and
                            // the cast gives 12. Text with no leading digits leaves an empty
                            // string, so parseDouble throws and -5 is sent.
                            int milageValue = (int) Double.parseDouble(valueString.split("[^0-9.]", 2)[0]);

                            callback.receive(milageValue);
                        } catch (NumberFormatException e) {
                            callback.receive(-5);
                        }
                    } else {
                        callback.receive(-5);
                    }

                }
            });

        });

    }

    public void getPaperType(IStatusCallback callback) {
        if (deviceConnection == null) {
            callback.receive(-1);
            return;
        }

        POSConnect.backgroundThreadExecutor.execute(() -> {
            if (deviceConnection instanceof ConnectionWrapper) {
                ((ConnectionWrapper) deviceConnection).prepareSyncRead();
            }

            // The label "SENSOR TYPE = " is printed before the setting's value.
            String cmd = "OUT \"SENSOR TYPE = \";GETSETTING$(\"CONFIG\",\"SENSOR\",\"SENSOR TYPE\")\r\n";

            deviceConnection.sendSync(cmd.getBytes());

            byte[] bytes = deviceConnection.readSync(3000);

            // a short first read means the answer arrived in pieces
            if (bytes != null && bytes.length > 0 && bytes.length < 18) {
                // The short-read threshold here is 18 bytes, against 10 in getMileage. A second
                // read of up to 1000 ms is appended.
                byte[] remainder = deviceConnection.readSync(1000);
                if (remainder != null && remainder.length > 0) {
                    bytes = ByteUtils.concat(bytes, remainder);
                }
            }

            final byte[] fBytes = bytes;
            POSConnect.mainThreadExecutor.execute(() -> {
                if (fBytes == null) {
                    callback.receive(-1);
                } else if (fBytes.length == 0) {
                    callback.receive(-2);
                } else {
                    String byteResult = new String(fBytes);

                    // The checks run in this order, so a reply containing both GAP and BLINE
                    // reports 1. Results: 1 for GAP, 2 for BLINE, 3 for CONTINUOUS, and -5 for
                    // anything else.
                    if (byteResult.contains("GAP")) {
                        callback.receive(1);
                    } else if (byteResult.contains("BLINE")) {
                        callback.receive(2);
                    } else if (byteResult.contains("CONTINUOUS")) {
                        callback.receive(3);
                    } else {
                        callback.receive(-5);
                    }
                }
            });

        });

    }


    /**
     * 打印PDF, 每页一张标签.
     */
    public void pdfBase64(int x, int y, int widthLimit, String base64, AlgorithmType algorithm) {
        // The decoded PDF is written under a fixed name in the app cache, so each call overwrites
        // the file left by the previous one.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        File temp = new File(POSConnect.getAppCtx().getCacheDir(), "temp_pdf.pdf");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(temp);
            fileOutputStream.write(bytes);

            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(temp, ParcelFileDescriptor.MODE_READ_ONLY);
            // PdfRenderer reads from a file descriptor, which is why the bytes are first written
            // to a file.
            PdfRenderer pdfRenderer = new PdfRenderer(parcelFileDescriptor);

            for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);

                // 获取页面原始尺寸
                int originalWidth = page.getWidth();
                int originalHeight = page.getHeight();

                // 计算等比例缩放后的高度
                int compressedHeight = originalHeight * widthLimit / originalWidth;

                // 创建缩放后的 Bitmap
                Bitmap bitmap = Bitmap.createBitmap(widthLimit, compressedHeight, Bitmap.Config.ARGB_8888);
                // Renders the page scaled to the bitmap's size. For example, a 612 by 792 page
                // with widthLimit 576 gives a 576 by 745 bitmap, because integer division drops
                // the fraction.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);

                // Dividing dots by 8 converts them to millimetres at eight dots per mm, so the
                // label matches the bitmap: 576 by 745 dots gives a 72 by 93.125 mm SIZE.
                double gapMmWidth = widthLimit / 8d;
                double gapMmHeight = compressedHeight / 8d;

                // 设置标签尺寸
                sizeMm(gapMmWidth, gapMmHeight).cls().bitmapCompression(x,y,
                        3, widthLimit, bitmap, algorithm).print();

                // The bitmap is recycled only after the chain above has sent SIZE, CLS, a
                // compressed BITMAP in mode 3 and PRINT 1. Each page therefore prints as its own
                // label before the next page is rendered.
                bitmap.recycle();
                page.close();
            }

            pdfRenderer.close();
            // The temporary file stays in place until the process exits.
            temp.deleteOnExit();

        } catch (Exception e) {
            // Any failure is only printed, and the caller is not told. Pages already sent stay
            // sent.
            e.printStackTrace();
        }
    }


    /**
     * Works like the other pdfBase64, but every page uses the given label size in mm instead of
     * one derived from the rendered page.
     */
    public void pdfBase64(int x, int y, double labelWidthMm, double labelHeightMm, int widthLimit, String base64, AlgorithmType algorithm) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        File temp = new File(POSConnect.getAppCtx().getCacheDir(), "temp_pdf.pdf");

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(temp);
            fileOutputStream.write(bytes);

            ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(temp, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer pdfRenderer = new PdfRenderer(parcelFileDescriptor);

            for (int i = 0; i < pdfRenderer.getPageCount(); i++) {
                PdfRenderer.Page page = pdfRenderer.openPage(i);

                // 创建按宽度缩放的 Bitmap
                Bitmap originalBitmap = Bitmap.createBitmap(widthLimit, page.getHeight() * widthLimit / page.getWidth(), Bitmap.Config.ARGB_8888);
                page.render(originalBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);


                // Each page goes out as SIZE, CLS, a compressed BITMAP in mode 3 at (x, y), and
                // PRINT 1, each command flushed as it is built.
                sizeMm(labelWidthMm, labelHeightMm).cls().bitmapCompression(x,y,
                        3, widthLimit, originalBitmap, algorithm).print();

                originalBitmap.recycle();
                page.close();
            }

            pdfRenderer.close();
            temp.deleteOnExit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public TSPLPrinter qrcode(int x, int y, int cellWidth, int rotation, String data) {
        // Empty eccLevel and mode leave empty fields: qrcode(10,10,4,0,"abc") sends QRCODE
        // 10,10,,4,,0,"abc" followed by CRLF.
        return qrcode(x, y, "", cellWidth, rotation, data);
    }

    public TSPLPrinter qrcode(int x, int y, String eccLevel, int cellWidth, int rotation,
                              String data) {
        return qrcode(x, y, eccLevel, cellWidth, "", rotation, data);
    }

    public TSPLPrinter qrcode(int x, int y, String eccLevel, int cellWidth, String mode, int rotation,
                              String data) {
        startCommand("QRCODE");
        appendArg(x);
        appendArg(y);
        appendStringArg(eccLevel);
        appendArg(cellWidth);
        appendStringArg(mode);
        appendArg(rotation);
        endCommand("\"" + data + "\"");
        return this;
    }

    public TSPLPrinter qrcode(int x, int y, String eccLevel, int cellWidth, String mode, int rotation,
                              String model, String mask, String data) {
        // Adds model and mask fields after rotation; otherwise it matches the seven-argument form.
        startCommand("QRCODE");
        appendArg(x);
        appendArg(y);
        appendStringArg(eccLevel);
        appendArg(cellWidth);
        appendStringArg(mode);
        appendArg(rotation);
        appendStringArg(model);
        appendStringArg(mask);
        endCommand("\"" + data + "\"");
        return this;
    }

    public TSPLPrinter reference(int x, int y) {
        startCommand("REFERENCE");
        appendArg(x);
        endIntCommand(y);
        return this;
    }

    /**
     * 设置reverse
     */
    public TSPLPrinter reverse(int x, int y, int width, int height) {
        startCommand("REVERSE");
        appendArg(x);
        appendArg(y);
        appendArg(width);
        endIntCommand(height);
        return this;
    }

    public TSPLPrinter text(int x, int y, String fontType, String text) {
        // Defaults both multipliers to 1, and the next overload adds rotation 0.
        return text(x, y, fontType, 1, 1, text);
    }

    public TSPLPrinter text(int x, int y, String fontType, int xMul, int yMul, String text) {
        return text(x, y, fontType, 0, xMul, yMul, text);
    }

    public TSPLPrinter text(int x, int y, String fontType, int rotation, int xMul, int yMul,
                            String text) {
        // The font and the text are each wrapped in double quotes: text(20,30,"3",0,1,1,"Hi")
        // sends TEXT 20,30,"3",0,1,1,"Hi".
        startCommand("TEXT");
        appendArg(x);
        appendArg(y);
        appendStringArg("\"" + fontType + "\"");
        appendArg(rotation);
        appendArg(xMul);
        appendArg(yMul);
        endCommand("\"" + text + "\"");
        return this;
    }

    /**
     * SOUND level,interval
     */
    public TSPLPrinter sound(int level, int interval) {
        startCommand("SOUND");
        appendArg(level);
        endIntCommand(interval);
        return this;
    }


    /**
     * 设置 speed值
     */
    public TSPLPrinter speed(double speed) {
        startCommand("SPEED");
        endCommand(String.valueOf(speed));
        return this;
    }

    /**
     * 设置SIZE
     */
    public TSPLPrinter sizeInch(double sizeInch, double labelHeightinch) {
        startCommand("SIZE");
        appendStringArg(String.valueOf(sizeInch));
        endCommand(String.valueOf(labelHeightinch));
        return this;
    }

    /**
     * {@link #sizeInch(double, double)}
     *
     * @param sizeMm        mm单位 （宽度）
     * @param labelHeightMm mm单位 （高度）
     */
    public TSPLPrinter sizeMm(double sizeMm, double labelHeightMm) {
        startCommand("SIZE");
        appendStringArg(sizeMm + " mm");
        endCommand(labelHeightMm + " mm");
        return this;
    }

    /**
     * 设置 barcode
     *
     * @param human_readalbe 0:不打印字符；1:打印在条码上方; 2: 打印在条码下方；3: 打印在条码上下方
     * @param wide           粗条纹的宽度
     * @param text           打印的条码内容
     */
    public TSPLPrinter barcode(int x, int y, String type, int height, int human_readalbe,
                               int direction, int narrow, int wide, String text) {
        // The type and the content are quoted. The numeric fields follow in the order height,
        // human readable, direction, narrow, wide.
        startCommand("BARCODE");
        appendArg(x);
        appendArg(y);
        appendStringArg("\"" + type + "\"");
        appendArg(height);
        appendArg(human_readalbe);
        appendArg(direction);
        appendArg(narrow);
        appendArg(wide);
        endCommand("\"" + text + "\"");
        return this;
    }

    /**
     * 打印条码, narrow 和 wide 默认为 2
     */
    public TSPLPrinter barcode(int x, int y, String type, int height, int human_readalbe,
                               int direction, String text) {
        return barcode(x, y, type, height, human_readalbe, direction, 2, 2, text);
    }

    public TSPLPrinter barcode(int x, int y, String type, int height, String text) {
        // The shortest form sets human readable to 1 and direction to 0, and the next overload
        // sets narrow and wide to 2.
        return barcode(x, y, type, height, 1, 0, text);
    }


    public void printerStatus(IStatusCallback callback) {
        // Waits up to 5000 ms for the status reply.
        printerStatus(5000, callback);
    }

    public void printerStatus(int timeout, IStatusCallback callback) {
        if (deviceConnection == null) {
            callback.receive(-1);
            return;
        }

        POSConnect.backgroundThreadExecutor.execute(() -> {
            if (deviceConnection instanceof ConnectionWrapper) {
                ((ConnectionWrapper) deviceConnection).prepareSyncRead();
            }

            // An empty write comes first, and the bytes read after it are taken as the status.
            deviceConnection.sendSync(new byte[]{});

            byte[] bytes = deviceConnection.readSync(timeout);

            // When the first read holds exactly one byte, a second read of up to 1000 ms replaces
            // it if anything arrives, so the later bytes decide the status.
            if (bytes != null && bytes.length == 1) {
                byte[] remainder = deviceConnection.readSync(1000);
                if (remainder != null && remainder.length > 0) {
                    bytes = remainder;
                }
            }

            final byte[] fBytes = bytes;
            POSConnect.mainThreadExecutor.execute(() -> {
                // Status is -1 for null and -2 for empty. A single byte is returned as 0 to 255.
                // For longer replies the second byte is used as a signed Java byte, so values of
                // 0x80 and above come out negative.
                int status = 0;
                if (fBytes == null) {
                    status = -1;
                } else if (fBytes.length == 0) {
                    status = -2;
                } else if (fBytes.length == 1) {
                    status = fBytes[0] & 0xFF;
                } else {
                    status = fBytes[1];
                }
                callback.receive(status);
            });

        });

    }

    public void printWithResponse(int count, int timeout, IStatusCallback callback) {
        // This start time serves both to make the id and as the start of the timeout.
        long currentTimeMillis = System.currentTimeMillis();
        // The id is the time in ms modulo 10,000,000, so it lies in 0 to 9,999,999 and repeats
        // about every 2.8 hours. Each response record is matched against it.
        int id = (int) (currentTimeMillis % 10000000);

        String cmd = "SET RESPONSE \"" + id + "\",BATCH";
        // Turning responses on, printing and turning responses off are three separate sends in
        // that order. The listener starts only after all three have gone.
        endCommand(cmd);

        print(count);
        cmd = "SET RESPONSE OFF";
        endCommand(cmd);

        POSConnect.backgroundThreadExecutor.execute(() -> {
            int status = -1;

            // Each pass reads for up to 500 ms. A null read stops the loop with -1, a matching
            // record stops it with its value, and once more than timeout ms have passed since the
            // call it stops with -2.
            while (true) {
                final byte[] bytes = deviceConnection.readSync(500);
                if (bytes == null) {
                    status = -1;
                    break;
                }

                if (bytes.length > 0) {
                    Pair response = findResponse(new String(bytes), id);
                    if ((int) response.first >= 0) {
                        // The delivered status is the record's first field, which parseResponse
                        // stores as second. For example, {0,1,1234567} with a matching id delivers
                        // 0.
                        status = (int) response.second;
                        break;
                    }
                }

                if (System.currentTimeMillis() - currentTimeMillis > timeout) {
                    status = -2;
                    break;
                }
            }

            final int fStatus = status;
            POSConnect.mainThreadExecutor.execute(() -> {
                callback.receive(fStatus);
            });
        });
    }

    /**
     * Turns responses on under a fresh id, but sends no PRINT and does not turn responses off;
     * stopListenPrinterResult does that. Its loop matches printWithResponse, except that
     * findStatusCode decides which record counts.
     */
    public void listenPrinterResult(int serial, int timeout, IStatusCallback callback) {
        long startMillis = System.currentTimeMillis();
        int id = (int) (startMillis % 10000000);

        String cmd = "SET RESPONSE \"" + id + "\",BATCH";
        endCommand(cmd);

        POSConnect.backgroundThreadExecutor.execute(() -> {
            int status = -1;
            while (true) {
                final byte[] bytes = deviceConnection.readSync(500);
                if (bytes == null) {
                    status = -1;
                    break;
                }

                if (bytes.length > 0) {
                    status = findStatusCode(new String(bytes), id, serial);
                    if (status >= 0) {
                        break;
                    }
                }

                if (System.currentTimeMillis() - startMillis > timeout) {
                    status = -2;
                    break;
                }
            }

            final int fStatus = status;
            POSConnect.mainThreadExecutor.execute(() -> {
                callback.receive(fStatus);
            });
        });
    }

    public void stopListenPrinterResult() {
        String cmd = "SET RESPONSE OFF";
        endCommand(cmd);
    }

    private void flushBuffer() {
        // Sends everything built so far and then resets the buffer. Both end methods call this.
        sendData(commandBuffer.toByteArray());
        clearBuffer();
    }

    protected void appendBytes(byte[] data) {
        writeBytes(commandBuffer, data);
    }

    protected void endIntCommand(int argument) {
        writeBytes(commandBuffer, toBytes(argument + "\r\n"));
        flushBuffer();
    }

    protected void clearBuffer() {
        commandBuffer.reset();
    }

    @Override
    protected void sendEmpty() {

        byte[] data = new byte[]{};

        // The zero-length array goes through this class's sendData, so it is also logged.
        sendData(data);
    }

    /**
     * 发送查询命令并读取两个时间标记之间的返回值, 最多重试一次
     */
    private String queryValue(String cmd, int retry) {
        // Calls with retry 0 and 1 send the query, and retry 2 stops with "", so there are at most
        // two sends.
        if (retry > 1) {
            return "";
        }

        // The current time in ms serves as a marker printed before and after the query's output.
        String timeId = String.valueOf(System.currentTimeMillis());

        // The printer is asked to output XP plus the marker, then the query result, then the
        // marker again, so the value sits between the two occurrences of the marker.
        String sendString = "OUT \"XP" + timeId + "\";\n" +
                cmd +
                "OUT \"" + timeId + "";

        byte[] sendBytes = sendString.getBytes();
        deviceConnection.sendSync(sendBytes);

        // Makes up to four reads of up to 2000 ms each. A null read gives up with "", and an empty
        // read retries the whole query. A chunk holding the marker returns the collected value, or
        // retries when that value is empty.
        for (int i = 0; i < 4; i++) {

            byte[] bytes = deviceConnection.readSync(2000);
            if (bytes == null) {
                break;
            } else if (bytes.length == 0) {
                return queryValue(cmd, retry + 1);
            }

            String s = new String(bytes);

            String data = collectData(s, timeId);

            if (s.contains(timeId + "")) {
                return data.isEmpty() ? queryValue(cmd, retry + 1) : data;
            }
        }

        return "";
    }

    /**
     * The value is the text between the first and second occurrences of timeId in responseBuffer:
     * "XP123 V1.0 123" with timeId 123 gives " V1.0 ". The buffer is then cut through the end of
     * the first occurrence, so the second marker and anything after it stay buffered.
     */
    private String collectData(String data, String timeId) {
        PrintLog.log("addXPData", "data:" + data);

        String value = "";

        if (responseBuffer.length() > 128) {
            responseBuffer.delete(0, responseBuffer.length());
        }

        responseBuffer.append(data);

        String s = responseBuffer.toString();

        String end = timeId + "";
        // Nothing is taken until the marker is present, and the chunk stays in the buffer for the
        // next call.
        if (!s.contains(end)) {
            return value;
        }

        if (s.contains("" + timeId)) {
            String[] split = s.split("" + timeId);
            value = split[1];

            if (s.contains(end)) {
                String[] split1 = value.split(end);

                value = split1.length > 0 ? split1[0] : "";

                int xEndIndex = s.indexOf(end) + end.length();
                responseBuffer.delete(0, xEndIndex);
            }

        }

        return value;
    }

    /**
     * Cuts records from the buffer up to each '}' in turn. Records that do not match are dropped,
     * and the first matching one is returned, leaving later text buffered. No '}', or one at index
     * 0, gives (-1, 0).
     */
    private Pair findResponse(String data, int id) {
        if (responseBuffer.length() > 128) {
            responseBuffer.delete(0, responseBuffer.length());
        }

        responseBuffer.append(data);

        while (true) {
            int end = responseBuffer.toString().indexOf('}');
            if (end <= 0) {
                return new Pair<>(-1, 0);
            }

            String temp = responseBuffer.substring(0, end + 1);
            responseBuffer.delete(0, end + 1);

            Pair pair = parseResponse(temp, id);
            if ((int) pair.first < 0) {
                continue;
            }

            return pair;
        }

    }

    /**
     * Reads "{a,b,c}" where c must equal id, returning (b, a): "{0,1,1234567}" with id 1234567
     * gives (1, 0). A different id, fewer than three fields, or no '{' gives (-1, 0). The record's
     * last character is dropped as the closing brace.
     */
    private Pair parseResponse(String data, int id) {
        int start = data.indexOf('{');
        if (start < 0) {
            return new Pair<>(-1, 0);
        }

        String realData = data.substring(start + 1, data.length() - 1);
        String[] strings = realData.split(",");

        if (strings.length < 3) {
            return new Pair<>(-1, 0);
        }

        int bufferData = Integer.parseInt(strings[0].trim());
        int responseId = Integer.parseInt(strings[2]);

        if (responseId != id) {
            return new Pair<>(-1, 0);
        }

        int successCount = Integer.parseInt(strings[1]);

        return new Pair<>(successCount, bufferData);
    }

    /**
     * A matching record counts if its first field is above zero or its count equals serial, and
     * that first field is then returned. Otherwise the next buffered record is tried, and -1 means
     * keep waiting. For example, with serial 3, {0,2,id} is skipped, {0,3,id} gives 0 and {5,1,id}
     * gives 5.
     */
    private int findStatusCode(String s, int id, int serial) {
        Pair p = findResponse(s, id);
        int code = -1;
        if ((int) p.first >= 0) {

            if ((int) p.second > 0 || (int) p.first == serial) {
                code = (int) p.second;
            } else if (responseBuffer.length() > 0) {
                return findStatusCode("", id, serial);
            }

        }

        return code;
    }

    @Override
    public TSPLPrinter sendData(byte[] data) {
        // Logs after handing the data to the base class, and returns this so chains can continue.
        super.sendData(data);
        PrintLog.logData(data);
        return this;
    }

    @Override
    public TSPLPrinter sendData(List<byte[]> data) {
        super.sendData(data);
        PrintLog.logData(data);
        return this;
    }

    public TSPLPrinter setPrinterModel(String model) {
        // The name is wrapped in double quotes: SET PRINTER_NAME "name".
        String setCode = "SET PRINTER_NAME" + " \"" + model + "\"";
        endCommand(setCode);
        return this;
    }

    public TSPLPrinter setCutter(int number) {
        // Uses the same mapping as getSetCutterData (0 gives OFF, -1 gives BATCH) but sends the
        // command at once.
        String c = String.valueOf(number);
        if (number == 0) {
            c = "OFF";
        } else if (number == -1) {
            c = "BATCH";
        }

        String setCode = "SET CUTTER" + " " + c + "";
        endCommand(setCode);
        return this;
    }

    public TSPLPrinter setPeel(boolean off) {
        // Passing true sends ON and false sends OFF.
        if (off) {
            endCommand(("SET PEEL" + " ON"));
        } else {
            endCommand(("SET PEEL" + " OFF"));
        }
        return this;
    }

    public TSPLPrinter setTear(boolean off) {
        // Passing true sends ON and false sends OFF.
        if (off) {
            endCommand(("SET TEAR" + " ON"));
        } else {

            endCommand(("SET TEAR" + " OFF"));
        }
        return this;
    }


}
