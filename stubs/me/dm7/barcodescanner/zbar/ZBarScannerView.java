/*
 * Stand-in for the ZBar barcode scanner (me.dm7.barcodescanner:zbar needs a camera device and a
 * native library, and lacks setScanningActive).  A plain view in place of the camera
 * preview; a scanned code is handed in by the host through deliver(Result).
 */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>(BarcodeFormat.ALL_FORMATS);
    private boolean cameraRunning;
    private boolean scanningActive;
    private boolean flash;
    private boolean autoFocus;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = new ArrayList<BarcodeFormat>(formats);
    }

    /**
     * Only stored here, unlike the real view, which switches the camera's flash and focus mode.
     */
    public void setFlash(boolean flash) {
        this.flash = flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * Only sets a flag here; the real view opens the device camera and starts its preview.
     */
    public void startCamera() {
        cameraRunning = true;
    }

    public void stopCamera() {
        cameraRunning = false;
    }

    public void setScanningActive(boolean scanningActive) {
        this.scanningActive = scanningActive;
    }

    /**
     * The host's side of a scan: hands the code to the result handler when the camera runs,
     * scanning is active and the code's format is one of those set. As after a real read, the
     * preview then stops until startCamera is called again. Returns whether it was handed on.
     */
    public boolean deliver(Result result) {
        if (!cameraRunning || !scanningActive || resultHandler == null
                || (result.getBarcodeFormat() != null && !formats.contains(result.getBarcodeFormat()))) {
            return false;
        }
        stopCamera();
        resultHandler.handleResult(result);
        return true;
    }
}
