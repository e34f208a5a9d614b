/*
 * Sets slot 0 of the shared flag array to true only when the text is exactly "true". Any other
 * text, including "TRUE", gives false.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class SoneparLoginSuccessListener implements EndTextElementListener {
    final SoneparLoginParser parser;
    final boolean[] flags;

    SoneparLoginSuccessListener(SoneparLoginParser parser, boolean[] flags) {
        this.parser = parser;
        this.flags = flags;
    }

    public void end(String flag) {
        flags[0] = flag.equals("true");
    }
}
