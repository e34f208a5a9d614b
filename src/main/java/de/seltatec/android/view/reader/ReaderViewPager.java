/*
 * ViewPager subclass that adds no behaviour. Its two constructors let it be created in code or
 * inflated from layout XML.
 */
package de.seltatec.android.view.reader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ReaderViewPager extends ViewPager {

	public ReaderViewPager(Context context) {
		super(context);
	}

	public ReaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
