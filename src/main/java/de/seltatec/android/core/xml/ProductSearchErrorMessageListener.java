package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Stores the error message text in slot 0 of the shared holder array for the item end listener.
 */
class ProductSearchErrorMessageListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final String[] holder;

    ProductSearchErrorMessageListener(ProductSearchParser parser, String[] holder) {
        this.parser = parser;
        this.holder = holder;
    }

    /**
     * The text replaces slot 0 as received, untrimmed; a zero-length holder array makes this
     * throw.
     */
    public void end(String body) {
        holder[0] = body;
    }
}
