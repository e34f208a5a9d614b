/*
 * Handles taps on either sync button by reloading bonded devices, with a toast reporting the
 * outcome.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

class SyncClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    SyncClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadBondedDevices(true);
    }
}
