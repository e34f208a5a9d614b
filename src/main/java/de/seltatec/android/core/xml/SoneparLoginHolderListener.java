package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Stores the element text, a token, in slot 0 of the shared holder.
 */
class SoneparLoginHolderListener implements EndTextElementListener {
    final SoneparLoginParser parser;
    final String[] holder;

    SoneparLoginHolderListener(SoneparLoginParser parser, String[] holder) {
        this.parser = parser;
        this.holder = holder;
    }

    public void end(String token) {
        holder[0] = token;
    }
}
