package de.seltatec.android.core.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing helper of Google Play (the billing service is absent here). It
 * answers unpaid: setup reports billing as unavailable, a purchase fails and the inventory is empty.
 * Only a test's own call to {@link #setPurchase(String)} plays the service's part: then setup
 * succeeds, and the inventory and purchase flow find that product as bought.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    // product ids bought, set only by a test through setPurchase
    private static final List<String> purchases = new ArrayList<String>();

    public interface OnIabSetupFinishedListener {
        void onSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onInventoryQueried(IabResult result, Inventory inventory);
    }

    private boolean setupDone = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: records the product id as bought, in place of the billing service.
     */
    public static synchronized void setPurchase(String sku) {
        purchases.add(sku);
    }

    /**
     * For tests only: forgets all purchases set.
     */
    public static synchronized void clearPurchases() {
        purchases.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        synchronized (IabHelper.class) {
            setupDone = !purchases.isEmpty();
        }
        if (setupDone) {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        } else {
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        boolean bought;
        synchronized (IabHelper.class) {
            bought = setupDone && purchases.contains(sku);
        }
        Log.d("SELTATEC", "billing stand-in: purchase of " + sku + (bought ? " found" : " not available"));
        if (bought) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable: " + sku), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        if (!setupDone) {
            listener.onInventoryQueried(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), new Inventory());
            return;
        }
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            inventory.ownedSkus.addAll(purchases);
        }
        listener.onInventoryQueried(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }
}
