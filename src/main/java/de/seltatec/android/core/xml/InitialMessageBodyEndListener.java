/*
 * Writes the element text into the long text of the message passed at construction. Each listener
 * instance therefore fills exactly one given message object.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class InitialMessageBodyEndListener implements EndTextElementListener
{
	final InitialAppMessageParser parser;
	final InitialAppMessageParser.InitialMessage message;

	InitialMessageBodyEndListener(InitialAppMessageParser parser,
			InitialAppMessageParser.InitialMessage message)
	{
		this.parser = parser;
		this.message = message;
	}

	@Override
	public void end(String value)
	{
		message.setLongText(value);
	}
}
