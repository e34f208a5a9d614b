/*
 * Stand-in for the ZBar barcode scanner (me.dm7.barcodescanner:zbar needs a camera device and a
 * native library, and lacks setScanningActive).  A barcode symbology by its ZBar name.
 */
package me.dm7.barcodescanner.zbar;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BarcodeFormat {

    public static final List<BarcodeFormat> ALL_FORMATS = Collections.unmodifiableList(Arrays.asList(
            new BarcodeFormat("PARTIAL"), new BarcodeFormat("EAN8"), new BarcodeFormat("UPCE"),
            new BarcodeFormat("ISBN10"), new BarcodeFormat("UPCA"), new BarcodeFormat("EAN13"),
            new BarcodeFormat("ISBN13"), new BarcodeFormat("I25"), new BarcodeFormat("DATABAR"),
            new BarcodeFormat("DATABAR_EXP"), new BarcodeFormat("CODABAR"), new BarcodeFormat("CODE39"),
            new BarcodeFormat("PDF417"), new BarcodeFormat("QRCODE"), new BarcodeFormat("CODE93"),
            new BarcodeFormat("CODE128")));

    private final String name;

    private BarcodeFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
