/*
 * Sets the initial message's block flag from the element text, compared to true without regard to
 * case.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class InitialMessageBlockListener implements EndTextElementListener {
    final InitialAppMessageParser parser;
    final InitialAppMessageParser.InitialMessage message;

    InitialMessageBlockListener(InitialAppMessageParser messageParser, InitialAppMessageParser.InitialMessage initialMessage) {
        super();
        parser = messageParser;
        message = initialMessage;
    }

    /**
     * For example "TRUE" gives true, while "yes" or "1" gives false.
     */
    public void end(String blockFlag) {
        message.setBlock(blockFlag.toLowerCase()
                .equals("true"));
    }
}
