package de.seltatec.android.view.scanner;

import android.view.View;

import de.seltatec.android.scanner.AppComponentScanner;
import de.seltatec.android.view.MainActivity;

/**
 * Opens the product detail of the shown product.
 */
class DetailClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    DetailClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens until a product has been shown. The casts require the scanner component
        // and MainActivity.
        if (fragment.product != null) {
            // the detail screen takes the product from the component
            ((AppComponentScanner) fragment.component).setProduct(fragment.product);
            ((MainActivity) fragment.getActivity()).showProductDetail(fragment.componentId);
        }
    }
}
