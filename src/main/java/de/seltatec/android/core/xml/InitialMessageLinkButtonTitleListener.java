/*
 * Stores the element text unchanged as the link button title of the initial message supplied at
 * construction; the parser field is held but not read by this listener.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class InitialMessageLinkButtonTitleListener implements EndTextElementListener {
    final InitialAppMessageParser parser;
    final InitialAppMessageParser.InitialMessage message;

    InitialMessageLinkButtonTitleListener(InitialAppMessageParser messageParser, InitialAppMessageParser.InitialMessage initialMessage) {
        super();
        parser = messageParser;
        message = initialMessage;
    }

   public void end(String title) {
       message.setLinkButtonTitle(title);
    }
}
