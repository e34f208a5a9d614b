/*
 * Switches the scanner fragment to QR scanning mode on each click, whichever view was clicked.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

class QrModeClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    QrModeClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setScanningMode(ScannerFragment.ScanningMode.ScanningModeQR);
    }
}
