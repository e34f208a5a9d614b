/*
 * Runs in-app purchases through IabHelper and reports their progress as events on the default
 * EventBus. init must come first: it creates the helper and starts its asynchronous setup, and
 * SetupListener sets the helper back to null if setup fails. Each later call checks for null, and
 * when the helper is absent the call only logs or returns false. purchase hands completion to
 * PurchaseListener, and restorePurchases hands it to InventoryListener.
 */
package de.seltatec.android.store;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import de.seltatec.android.core.events.StoreTransactionEvent;
import de.seltatec.android.core.utils.billing.IabHelper;
import de.seltatec.android.model.User;
import de.seltatec.android.model.book.Seltatec;

public class DefaultStoreProvider extends StoreProvider {

    /**
     * Null before init and after a failed setup; SetupListener writes this field directly from the
     * same package.
     */
    protected IabHelper billingHelper;
    protected Activity activity;

    @Override
    public void init(Activity activity, String key) {
        this.activity = activity;
        billingHelper = new IabHelper(activity, key);
        // Setup finishes asynchronously, so the helper is non-null before the listener has
        // reported success.
        billingHelper.startSetup(new SetupListener(this));
    }

    @Override
    public void purchase(Seltatec book) {
        if (billingHelper == null) {
            Log.d("SELTATEC", "in-app billing not available - skipping transaction");
        } else {
            // Marked before the flow starts; PurchaseListener clears it on both success and
            // failure.
            book.setPurchasing(true);
            StoreTransactionEvent event = new StoreTransactionEvent();
            event.setEventType(StoreTransactionEvent.StoreEventType.PURCHASE_SINGLE_ISSUE_INITIATED);
            event.setBook(book);
            de.greenrobot.event.EventBus.getDefault().post(event);
            PurchaseListener listener = new PurchaseListener(this, book);
            // The book id serves as the product id for the purchase flow; the request code 10001
            // comes back through handleActivityResult.
            billingHelper.launchPurchaseFlow(activity, book.getId(), 10001, listener, "");
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false when there is no helper lets MainActivity pass the result on to the
        // default activity handling.
        return (billingHelper == null) ? false : billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isBillingAvailable() {
        return false;
    }

    @Override
    public boolean isSubscriptionRequired() {
        return false;
    }

    @Override
    public void updateUserSeltatec(User user, Seltatec book) {
    }

    @Override
    public void restorePurchases() {
        if (billingHelper == null) {
            Log.d("SELTATEC", "in-app billing not available - skipping purchase restore");
        } else {
            InventoryListener listener = new InventoryListener(this);
            billingHelper.queryInventoryAsync(listener);
        }
    }
}
