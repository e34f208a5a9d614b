/*
 * Receives the result of the asynchronous inventory query that restorePurchases starts. On failure
 * it only logs the result message. On success it posts a StorePurchasesUpdatedEvent carrying the
 * list of owned SKUs to the default EventBus.
 */
package de.seltatec.android.store;

import android.util.Log;

import de.seltatec.android.core.events.StorePurchasesUpdatedEvent;
import de.seltatec.android.core.utils.billing.IabHelper;
import de.seltatec.android.core.utils.billing.IabResult;
import de.seltatec.android.core.utils.billing.Inventory;

import java.util.List;

class InventoryListener implements IabHelper.QueryInventoryFinishedListener {

    final DefaultStoreProvider provider;

    InventoryListener(DefaultStoreProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onInventoryQueried(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            Log.d("SELTATEC", "could not evaluate purchased items: " + result.getMessage());
        } else {
            // The whole owned list is posted in one event, so receivers are given the full set of
            // owned SKUs and no single changes.
            List<String> purchases = inventory.getOwnedSkus();
            StorePurchasesUpdatedEvent event = new StorePurchasesUpdatedEvent();
            event.setPurchases(purchases);
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }
}
