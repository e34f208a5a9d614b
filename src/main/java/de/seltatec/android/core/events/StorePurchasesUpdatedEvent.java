/*
 * Event carrying a list of purchase strings; the field is public and also exposed through its
 * accessors.
 */
package de.seltatec.android.core.events;

import java.util.List;

public class StorePurchasesUpdatedEvent {

    public List<String> purchases;

    public List<String> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<String> purchases) {
        this.purchases = purchases;
    }
}
