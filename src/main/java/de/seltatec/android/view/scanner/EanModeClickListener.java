/*
 * Switches the scanner fragment to EAN scanning mode on each click, whichever view was clicked.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

class EanModeClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    EanModeClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setScanningMode(ScannerFragment.ScanningMode.ScanningModeEAN);
    }
}
