package de.seltatec.android.core.utils.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the in-app billing inventory (the billing service is absent here): the product ids
 * the user owns.
 */
public class Inventory {

    final List<String> ownedSkus = new ArrayList<String>();

    public List<String> getOwnedSkus() {
        return new ArrayList<String>(ownedSkus);
    }
}
