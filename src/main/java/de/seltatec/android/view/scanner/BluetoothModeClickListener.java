/*
 * Switches the scanner fragment to Bluetooth scanning mode on each click; only the fragment it
 * holds matters, not the clicked view.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

class BluetoothModeClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    BluetoothModeClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setScanningMode(ScannerFragment.ScanningMode.ScanningModeBluetooth);
    }
}
