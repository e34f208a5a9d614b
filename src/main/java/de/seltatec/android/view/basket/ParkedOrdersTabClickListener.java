/*
 * Forwards any click to the fragment's tab handling with the parked orders tab button as the
 * selected tab.
 */
package de.seltatec.android.view.basket;

import android.view.View;

class ParkedOrdersTabClickListener implements View.OnClickListener {
    final BasketFragment fragment;

    ParkedOrdersTabClickListener(BasketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onTabClick(fragment.parkedOrdersButton);
    }
}
