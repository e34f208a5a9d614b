package de.seltatec.android.view.basket;

import android.view.View;

/**
 * Switches to the parked-orders tab.
 */
class BasketFragmentFourthClickListener implements View.OnClickListener {
    final BasketFragment fragment;

    BasketFragmentFourthClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTabClick(fragment.parkedOrdersButton);
    }
}
