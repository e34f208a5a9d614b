/*
 * Stores the element text in slot 0 of a shared holder array, replacing the previous name, where a
 * spec row listener given the same array reads it.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ProductSearchAttributeNameListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final String holder[];

    ProductSearchAttributeNameListener(ProductSearchParser parser, String[] holder) {
        this.parser = parser;
        this.holder = holder;
    }

    public void end(String body) {
        holder[0] = body;
    }
}
