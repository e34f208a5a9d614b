/*
 * Stores the element text in slot 1 of the shared holder array, where a spec row listener given
 * the same array reads it as the value.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class ProductSearchAttributeValueListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final String holder[];

    ProductSearchAttributeValueListener(ProductSearchParser parser, String[] holder) {
        this.parser = parser;
        this.holder = holder;
    }

    public void end(String body) {
        holder[1] = body;
    }
}
