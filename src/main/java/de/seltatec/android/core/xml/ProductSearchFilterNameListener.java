package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Stores the filter name in slot 0 of the shared holder, read when the filter ends.
 */
class ProductSearchFilterNameListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final String[] holder;

    ProductSearchFilterNameListener(ProductSearchParser parser, String[] holder) {
        this.parser = parser;
        this.holder = holder;
    }

    /**
     * The name is kept exactly as received, with no trimming or blank check, unlike the filter
     * values.
     */
    public void end(String body) {
        holder[0] = body;
    }
}
