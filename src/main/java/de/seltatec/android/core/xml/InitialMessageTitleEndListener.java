/*
 * Writes the element text into the title of the message passed at construction. Each listener
 * instance therefore fills exactly one given message object.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class InitialMessageTitleEndListener implements EndTextElementListener
{
	final InitialAppMessageParser parser;
	final InitialAppMessageParser.InitialMessage message;

	InitialMessageTitleEndListener(InitialAppMessageParser parser,
			InitialAppMessageParser.InitialMessage message)
	{
		this.parser = parser;
		this.message = message;
	}

	@Override
	public void end(String value)
	{
		message.setTitle(value);
	}
}
