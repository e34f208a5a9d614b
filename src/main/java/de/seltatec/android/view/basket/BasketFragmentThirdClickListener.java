package de.seltatec.android.view.basket;

import android.view.View;

/**
 * Switches to the favorites tab.
 */
class BasketFragmentThirdClickListener implements View.OnClickListener {
    final BasketFragment fragment;

    BasketFragmentThirdClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTabClick(fragment.favoritesButton);
    }
}
