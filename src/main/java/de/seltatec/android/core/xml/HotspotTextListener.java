/*
 * Stores the element text as the current hotspot's tooltip text; after an unrecognized hotspot
 * type the current hotspot is null, so nothing is set.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class HotspotTextListener implements EndTextElementListener {
    final BookXmlParser parser;

    HotspotTextListener(BookXmlParser parser) {
        this.parser = parser;
    }

    public void end(String body) {
        if (parser.currentHotspot != null)
            parser.currentHotspot.getTooltip()
                    .setText(body);
    }
}
