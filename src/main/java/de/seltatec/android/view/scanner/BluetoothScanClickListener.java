/*
 * Reads the connection state from the application on each click and asks the fragment for the
 * opposite: connect when disconnected, otherwise disconnect.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

/**
 * Connects or disconnects the Bluetooth scanner.
 */
class BluetoothScanClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    BluetoothScanClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleBluetoothConnection(!fragment.app.isConnected());
    }
}
