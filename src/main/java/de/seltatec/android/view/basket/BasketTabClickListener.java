/*
 * Forwards any click to the fragment's tab handling with the basket tab button as the selected
 * tab.
 */
package de.seltatec.android.view.basket;

import android.view.View;

class BasketTabClickListener implements View.OnClickListener {
    final BasketFragment fragment;

    BasketTabClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTabClick(fragment.basketButton);
    }
}
