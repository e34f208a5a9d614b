/*
 * Stores the element's text in slot 0 of the login parser's permission-key holder, overwriting the
 * previous key.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class SoneparLoginKeyListener implements EndTextElementListener {
    final SoneparLoginParser parser;

    SoneparLoginKeyListener(SoneparLoginParser parser) {
        this.parser = parser;
    }

    public void end(String key) {
        parser.permissionKey[0] = key;
    }
}
