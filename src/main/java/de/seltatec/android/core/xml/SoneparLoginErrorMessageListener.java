package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Stores the error message text in slot 0 of the shared holder.
 */
class SoneparLoginErrorMessageListener implements EndTextElementListener {
    final SoneparLoginParser parser;
    final String[] holder;

    SoneparLoginErrorMessageListener(SoneparLoginParser parser, String[] holder) {
        this.parser = parser;
        this.holder = holder;
    }

    /**
     * Needs a holder with at least one slot; a later error element overwrites the earlier message.
     */
    public void end(String message) {
        holder[0] = message;
    }
}
