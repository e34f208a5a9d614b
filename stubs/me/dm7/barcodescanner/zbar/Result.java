/*
 * Stand-in for the ZBar barcode scanner (me.dm7.barcodescanner:zbar needs a camera device and a
 * native library, and lacks setScanningActive).  A scanned code: its text and format.
 */
package me.dm7.barcodescanner.zbar;

public class Result {

    private String contents;
    private BarcodeFormat barcodeFormat;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }

    public void setBarcodeFormat(BarcodeFormat barcodeFormat) {
        this.barcodeFormat = barcodeFormat;
    }
}
