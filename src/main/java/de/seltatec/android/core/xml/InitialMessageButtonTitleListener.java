/*
 * Copies the element text unchanged into the button title of the initial message given at
 * construction; the message parser reference is stored but not read.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class InitialMessageButtonTitleListener implements EndTextElementListener {
    final InitialAppMessageParser parser;
    final InitialAppMessageParser.InitialMessage message;

    InitialMessageButtonTitleListener(InitialAppMessageParser messageParser, InitialAppMessageParser.InitialMessage initialMessage) {
        super();
        parser = messageParser;
        message = initialMessage;
    }

   public void end(String body) {
       message.setButtonTitle(body);
    }
}
