/*
 * At each row end, appends "name: value" to the shared list, taking the name from slot 0 and the
 * value from slot 1, converted from HTML to plain text.
 */
package de.seltatec.android.core.xml;

import android.sax.EndElementListener;
import android.text.Html;

import java.util.ArrayList;

class ProductSearchSpecRowListener implements EndElementListener {
    final ProductSearchParser parser;
    final ArrayList list;
    final String attribute[];

    ProductSearchSpecRowListener(ProductSearchParser parser, ArrayList list, String[] attribute) {
        this.parser = parser;
        this.list = list;
        this.attribute = attribute;
    }

    /**
     * For example "Color" and "<b>red</b>" give "Color: red".
     */
    public void end() {
       	/* add spec */
        list.add(attribute[0] + ": " + Html.fromHtml(attribute[1]).toString());
    }
}
