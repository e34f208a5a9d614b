/*
 * Handles the end of IabHelper setup. When setup does not succeed, it logs the result and nulls
 * the provider's helper, which turns later purchase, restore and activity-result calls into
 * no-ops.
 */
package de.seltatec.android.store;

import android.util.Log;

import de.seltatec.android.core.utils.billing.IabHelper;
import de.seltatec.android.core.utils.billing.IabResult;

class SetupListener implements IabHelper.OnIabSetupFinishedListener {

    final DefaultStoreProvider provider;

    SetupListener(DefaultStoreProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            Log.d("SELTATEC", "error setting up in-app billing: " + result);
            // Later calls test this field for null, so clearing it is what disables billing.
            provider.billingHelper = null;
        }
    }
}
