/*
 * Flips scanning on each click by passing setScanningActive the negation of the fragment's current
 * scanningActive value.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

/**
 * Starts or stops scanning with the camera.
 */
class ScanClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    ScanClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setScanningActive(!fragment.scanningActive);
    }
}
