package de.seltatec.android.view.scanner;

/**
 * Shows the Bluetooth scanner link's state after it changed.
 */
class BluetoothStateRunnable implements Runnable {

    final ScannerFragment fragment;

    BluetoothStateRunnable(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Runs updateBluetoothButtonText and nothing else, so posting it again repeats only that.
        fragment.updateBluetoothButtonText();
    }
}
