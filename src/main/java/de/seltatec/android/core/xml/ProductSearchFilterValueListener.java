/*
 * Collects each non-blank element text into the shared list; blank, empty or null text is dropped,
 * so "  " adds nothing while "red" adds "red".
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

import java.util.ArrayList;

class ProductSearchFilterValueListener implements EndTextElementListener {
    final ProductSearchParser parser;
    final ArrayList list;

    ProductSearchFilterValueListener(ProductSearchParser parser, ArrayList list) {
        this.parser = parser;
        this.list = list;
    }

    public void end(String body) {
        if (org.apache.commons.lang3.StringUtils.isNotBlank(body))
            list.add(body);
    }
}
