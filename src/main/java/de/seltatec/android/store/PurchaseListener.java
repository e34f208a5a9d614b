/*
 * Receives the end of one purchase flow for the book given at construction. It first clears the
 * book's purchasing flag that DefaultStoreProvider.purchase set, so the flag is reset whatever the
 * outcome. It then posts one StoreTransactionEvent on the default EventBus:
 * PURCHASE_SINGLE_ISSUE_ERROR when the result failed, otherwise PURCHASE_SINGLE_ISSUE_SUCCESS.
 * Either event carries the book, so receivers can tell which issue finished.
 */
package de.seltatec.android.store;

import de.seltatec.android.core.events.StoreTransactionEvent;
import de.seltatec.android.core.utils.billing.IabHelper;
import de.seltatec.android.core.utils.billing.IabResult;
import de.seltatec.android.core.utils.billing.Purchase;
import de.seltatec.android.model.book.Seltatec;

class PurchaseListener implements IabHelper.OnIabPurchaseFinishedListener {

    final DefaultStoreProvider provider;
    final Seltatec seltatec;

    PurchaseListener(DefaultStoreProvider provider, Seltatec seltatec) {
        this.provider = provider;
        this.seltatec = seltatec;
    }

    @Override
    public void onPurchaseFinished(IabResult result, Purchase info) {
        // Done before branching so neither outcome leaves the book marked as purchasing.
        seltatec.setPurchasing(false);
        if (result.isFailure()) {
            StoreTransactionEvent event = new StoreTransactionEvent();
            event.setEventType(StoreTransactionEvent.StoreEventType.PURCHASE_SINGLE_ISSUE_ERROR);
            event.setBook(seltatec);
            event.setProductId(result.getMessage());
            de.greenrobot.event.EventBus.getDefault().post(event);
        } else {
            StoreTransactionEvent event = new StoreTransactionEvent();
            event.setEventType(StoreTransactionEvent.StoreEventType.PURCHASE_SINGLE_ISSUE_SUCCESS);
            event.setBook(seltatec);
            de.greenrobot.event.EventBus.getDefault().post(event);
        }
    }
}
