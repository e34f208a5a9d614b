/*
 * Stores the element text in slot 0 of the shared holder, where a parameter listener given the
 * same array reads it as the key.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ProductSearchEtimFilterNameListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final String[] holder;

    ProductSearchEtimFilterNameListener(ProductSearchParser parser, String[] holder) {
        this.parser = parser;
        this.holder = holder;
    }

    public void end(String body) {
        holder[0] = body;
    }
}
