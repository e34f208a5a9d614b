/*
 * Forwards any click to the fragment's order handling, passing the fragment's order button as the
 * clicked view.
 */
package de.seltatec.android.view.basket;

import android.view.View;

class OrderButtonClickListener implements View.OnClickListener {
    final BasketFragment fragment;

    OrderButtonClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onOrderClick(fragment.orderButton);
    }
}
