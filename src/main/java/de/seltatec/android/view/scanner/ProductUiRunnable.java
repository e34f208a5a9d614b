package de.seltatec.android.view.scanner;

/**
 * Shows the Bluetooth scanner link's state after it changed.
 */
class ProductUiRunnable implements Runnable {

    final ScannerFragment fragment;

    ProductUiRunnable(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateBluetoothButtonText();
    }
}
