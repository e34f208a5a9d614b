package de.seltatec.android.core.utils.billing;

/**
 * Stand-in for an in-app billing purchase (the billing service is absent here): the product id that
 * was bought.
 */
public class Purchase {

    final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }
}
