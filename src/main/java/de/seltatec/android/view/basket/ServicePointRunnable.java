/*
 * Switches the basket fragment to the tab named by an endpoint string, for the fragment's
 * JavascriptBridge. Matching is exact and case-sensitive: BASKET, FAVORITES, PARKEDORDERS and
 * NOTEPAD each select their tab, and any other value is only logged.
 */
package de.seltatec.android.view.basket;

import android.util.Log;

class ServicePointRunnable implements Runnable {
    final BasketFragment.JavascriptBridge owner;
    final String endpoint;

    ServicePointRunnable(BasketFragment.JavascriptBridge owner, String endpoint) {
        this.owner = owner;
        this.endpoint = endpoint;
    }

    @Override
    public void run() {
        Log.i("SELTATEC", "setting service point: " + endpoint);

        // The endpoint is dereferenced here, so a null endpoint throws before any tab changes.
        if (endpoint.equals("BASKET")) {
            owner.fragment.selectTab(BasketFragment.BasketTab.LVBSoneparBasketContentBasket, false);
        } else if (endpoint.equals("FAVORITES")) {
            owner.fragment.selectTab(BasketFragment.BasketTab.LVBSoneparBasketContentFavorites, false);
        } else if (endpoint.equals("PARKEDORDERS")) {
            owner.fragment.selectTab(BasketFragment.BasketTab.LVBSoneparBasketContentParkedOrders, false);
        } else if (endpoint.equals("NOTEPAD")) {
            owner.fragment.selectTab(BasketFragment.BasketTab.LVBSoneparBasketContentNotepad, false);
        } else {
            Log.d("SELTATEC", "unknown serviceendpoint: " + endpoint);
        }
    }
}
