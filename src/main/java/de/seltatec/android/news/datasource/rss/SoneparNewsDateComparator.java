/*
 * Orders News items by ascending date. The raw compare casts both arguments to News, and the
 * channel source reverses the order so the newest come first.
 */
package de.seltatec.android.news.datasource.rss;

import de.seltatec.android.model.news.News;

import java.util.Comparator;

class SoneparNewsDateComparator implements Comparator {
	final SoneparNewsChannelDataSourceRss owner;

	SoneparNewsDateComparator(SoneparNewsChannelDataSourceRss owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object leftItem, Object rightItem) {
		return compareByDate((News) leftItem, (News) rightItem);
	}

	public int compareByDate(News left, News right) {
		return left.getDate().compareTo(right.getDate());
	}
}
