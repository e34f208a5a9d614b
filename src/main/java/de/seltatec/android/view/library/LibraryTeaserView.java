/*
 * An ImageView whose measured size comes from a ViewAspectRatioMeasurer built with 3.49 instead of
 * ImageView's own measuring. Each measure pass gives both specs to the measurer and sets the size
 * it computes.
 */
package de.seltatec.android.view.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.seltatec.android.view.common.ViewAspectRatioMeasurer;

public class LibraryTeaserView extends ImageView {
	// keeps the 3.49 aspect ratio of the teaser image
	private ViewAspectRatioMeasurer aspectRatioMeasurer = new ViewAspectRatioMeasurer(3.49);

	public LibraryTeaserView(Context context) {
		super(context);
	}

	public LibraryTeaserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LibraryTeaserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure is not called; setMeasuredDimension on the next line fulfils the measure
		// contract.
		aspectRatioMeasurer.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(aspectRatioMeasurer.getMeasuredWidth(), aspectRatioMeasurer.getMeasuredHeight());
	}
}
