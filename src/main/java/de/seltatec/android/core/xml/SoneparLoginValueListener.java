/*
 * Stores the element's text in slot 0 of the login parser's permission-value holder, replacing any
 * earlier value.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class SoneparLoginValueListener implements EndTextElementListener {
    final SoneparLoginParser parser;

    SoneparLoginValueListener(SoneparLoginParser parser) {
        this.parser = parser;
    }

    public void end(String value) {
        parser.permissionValue[0] = value;
    }
}
