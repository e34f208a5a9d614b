package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

/**
 * Copies the text of its element into the shared message as the Android link when the element
 * closes.
 */
class InitialMessageTitleListener implements EndTextElementListener {
    final InitialAppMessageParser parser;
    final InitialAppMessageParser.InitialMessage message;

    InitialMessageTitleListener(InitialAppMessageParser initialappmessageparser, InitialAppMessageParser.InitialMessage initialmessage) {
        super();
        parser = initialappmessageparser;
        message = initialmessage;
    }

   /**
    * Overwrites any earlier value, so the last such element parsed wins.
    */
   public void end(String url) {
       message.setLinkAndroid(url);
    }
}
