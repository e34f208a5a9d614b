/*
 * Appends the element text to the shared value list unless it is null, empty or whitespace only; a
 * parameter listener later turns the list into options and clears it.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import java.util.ArrayList;

class ProductSearchEtimFilterValueListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final ArrayList list;

    ProductSearchEtimFilterValueListener(ProductSearchParser parser, ArrayList list) {
        this.parser = parser;
        this.list = list;
    }

    public void end(String body) {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(body))
            list.add(body);
    }
}
