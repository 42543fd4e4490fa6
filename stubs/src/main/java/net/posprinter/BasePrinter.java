// Stand-in for the POS printer SDK's (net.posprinter) BasePrinter: what the ESC/POS printer (POSPrinter)
// and the project's own TSPLPrinter share: the connection, the text character set and sending bytes.
package net.posprinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

public abstract class BasePrinter {
    protected IDeviceConnection deviceConnection;
    protected Charset charset = Charset.forName("GB18030");

    public BasePrinter(IDeviceConnection connection) {
        this.deviceConnection = connection;
    }

    /** Character set that text, QR and barcode contents are encoded in. */
    public BasePrinter setCharSet(String charsetName) {
        charset = Charset.forName(charsetName);
        return this;
    }

    protected byte[] toBytes(String text) {
        return text.getBytes(charset);
    }

    protected void writeBytes(ByteArrayOutputStream out, byte[] data) {
        out.write(data, 0, data.length);
    }

    public BasePrinter sendData(byte[] data) {
        deviceConnection.sendData(data);
        return this;
    }

    public BasePrinter sendData(List<byte[]> data) {
        deviceConnection.sendData(data);
        return this;
    }

    protected abstract void sendEmpty();
}
