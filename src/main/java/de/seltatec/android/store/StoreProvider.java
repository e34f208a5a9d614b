/*
 * Contract for an in-app store backend as MainActivity uses it. The JSON config is set before use;
 * MainActivity reads its Key entry and passes it to init along with the activity. After that,
 * purchases, restores and activity results go through the abstract methods.
 */
package de.seltatec.android.store;

import android.app.Activity;
import android.content.Intent;

import de.seltatec.android.model.User;
import de.seltatec.android.model.book.Seltatec;

import org.json.JSONObject;

public abstract class StoreProvider {

    protected JSONObject config;

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }

    public abstract void init(Activity activity, String key);

    public abstract void updateUserSeltatec(User user, Seltatec book);

    public abstract void purchase(Seltatec book);

    public abstract boolean isBillingAvailable();

    /**
     * Returns true when the provider consumed the result, so the caller skips its own default
     * handling.
     */
    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract boolean isSubscriptionRequired();

    public abstract void restorePurchases();
}
