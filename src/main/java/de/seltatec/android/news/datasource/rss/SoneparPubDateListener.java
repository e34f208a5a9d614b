/*
 * Turns an item's pubDate text into a Date by cutting it down to the day, month, year and time
 * tokens that the parser's shared format expects. If parsing fails, it falls back to the current
 * time.
 */
package de.seltatec.android.news.datasource.rss;

import android.sax.EndTextElementListener;
import android.util.Log;

import de.seltatec.android.model.news.News;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

class SoneparPubDateListener implements EndTextElementListener {
	final SoneparNewsParserRss parser;
	final News news;

	SoneparPubDateListener(SoneparNewsParserRss parser, News news) {
		this.parser = parser;
		this.news = news;
	}

	@Override
	public void end(String body) {
		// drop a fifth space-separated token so the rest matches DATE_FORMAT
		try {
			
			// The tokens are copied into an ArrayList because the list from Arrays.asList has a
			// fixed size and would reject remove.
			ArrayList<String> parts = new ArrayList(Arrays.asList(body.trim().split(" ")));
			
			// A leading weekday token, e.g. "Mon, 01 Jan 2024 10:00:00 +0000", is dropped first.
			if(parts.get(0).endsWith(",")){
				parts.remove(0);
			}
			if(parts.size()==5){
				parts.remove(4);
			}	
			
			String newBody = org.apache.commons.lang3.StringUtils.join(parts, " ");
		
			news.setDate(SoneparNewsParserRss.DATE_FORMAT.parse(newBody));
		} catch (ParseException e) {
			// Empty text splits into one empty token, fails to parse and ends up here.
			news.setDate(new Date());
			Log.e("SELTATEC", "could not parse date format: " + body + ", " +  Log.getStackTraceString(e));
		}
	}
}
