/*
 * Hands each click to toggleProductDetail of the scanner fragment it was built with; the clicked
 * view itself is not used.
 */
package de.seltatec.android.view.scanner;

import android.view.View;

class ExpandCollapseClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    ExpandCollapseClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleProductDetail();
    }
}
