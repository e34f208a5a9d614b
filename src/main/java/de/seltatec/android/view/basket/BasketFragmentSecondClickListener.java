package de.seltatec.android.view.basket;

import android.view.View;

/**
 * Switches to the basket tab.
 */
class BasketFragmentSecondClickListener implements View.OnClickListener {
    final BasketFragment fragment;

    BasketFragmentSecondClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTabClick(fragment.basketButton);
    }
}
