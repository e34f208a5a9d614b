/*
 * Sets the element text as the tooltip text of the parser's current hotspot. When no hotspot is
 * current, it does nothing.
 */
package de.seltatec.android.core.xml;

import android.sax.EndTextElementListener;

class HotspotTooltipTextListener implements EndTextElementListener
{
	final BookXmlParser parser;

	/**
	 * Text element end action
	 */
	HotspotTooltipTextListener(BookXmlParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String value)
	{
		if (parser.currentHotspot != null)
		{
			parser.currentHotspot.getTooltip().setText(value);
		}
	}
}
