/*
 * Stores the element text unchanged as the Android link of the initial message passed in at
 * construction; the message parser is kept but not used here.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class InitialMessageLinkAndroidListener implements EndTextElementListener {
    final InitialAppMessageParser parser;
    final InitialAppMessageParser.InitialMessage message;

    InitialMessageLinkAndroidListener(InitialAppMessageParser messageParser, InitialAppMessageParser.InitialMessage initialMessage) {
        super();
        parser = messageParser;
        message = initialMessage;
    }

   public void end(String url) {
       message.setLinkAndroid(url);
    }
}
