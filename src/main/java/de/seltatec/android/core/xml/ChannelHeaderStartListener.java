/*
 * Fills the current catalog from the start element's attributes: the id in lower case, the
 * version, and a latest version equal to that version.
 */
package de.seltatec.android.core.xml;

import android.sax.StartElementListener;

import de.seltatec.android.model.book.Seltatec;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.Attributes;

class ChannelHeaderStartListener implements StartElementListener
{
	final ChannelIndexParser parser;

	ChannelHeaderStartListener(ChannelIndexParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void start(Attributes attributes)
	{
		// A missing id attribute throws NullPointerException.
		parser.currentCatalog.setId(attributes.getValue("id").toLowerCase());
		parser.currentCatalog.setVersion(attributes.getValue("version"));
		parser.currentCatalog.setLatestVersion(parser.currentCatalog.getVersion());
		// A blank minappversion keeps the previous value.
		if (attributes.getValue("minappversion") != null && StringUtils.isNotBlank(attributes.getValue("minappversion")))
		{
			parser.currentCatalog.setMinAppVersion(attributes.getValue("minappversion"));
		}

		// Any state other than active, in any letter case, marks the catalog pending, so the entry
		// and book end listeners drop it. A missing state changes nothing.
		if (attributes.getValue("state") != null && !attributes.getValue("state").toLowerCase().equals("active"))
		{
			parser.currentCatalog.setStateGeneral(Seltatec.StateGeneral.StateGeneralPending);
		}

	}
}
