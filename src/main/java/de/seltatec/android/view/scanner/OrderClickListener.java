/*
 * On each click, adds one unit of the fragment's current product to the application's basket
 * manager and shows a short confirmation toast.
 */
package de.seltatec.android.view.scanner;

import android.view.View;
import android.widget.Toast;

/**
 * Adds the shown product to the basket.
 */
class OrderClickListener implements View.OnClickListener {

    final ScannerFragment fragment;

    OrderClickListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // When the fragment holds no product, the click does nothing and no toast appears.
        if (fragment.product != null) {
            fragment.app.basketManager.addPosition(fragment.product, 1);
            fragment.app.showToast("Das Produkt wurde Ihrem Merkzettel hinzugefügt", Toast.LENGTH_SHORT);
        }
    }
}
