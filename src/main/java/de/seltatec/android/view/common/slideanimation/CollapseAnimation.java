/*
 * Slides a LinearLayout back from its opened offset with a 400 ms accelerate-decelerate
 * translation that starts itself as soon as it is constructed. Before starting, it zeroes the
 * layout's left and right margins, so the panel already holds its closed position while the
 * translation plays back toward it.
 */
package de.seltatec.android.view.common.slideanimation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CollapseAnimation extends TranslateAnimation implements Animation.AnimationListener{

    private LinearLayout layout;
    int marginRight;
	
	public CollapseAnimation( LinearLayout layout, int marginRight,
			int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue){
		
		super(fromXType,fromXValue, toXType,toXValue,fromYType,fromYValue,toYType,toYValue);
		this.layout=layout;
		this.marginRight=marginRight;
		// With fill-after off, the translated position is dropped when the animation ends, so the
		// view rests at its real, reset layout.
		this.setDuration(400);
	    this.setFillAfter( false );
	    this.setInterpolator(new AccelerateDecelerateInterpolator());
	    this.setAnimationListener(this);
	    
	    // The cast requires the layout's parent to be a FrameLayout; zeroing both margins before
	    // startAnimation removes the right margin ExpandAnimation set when it finished.
	    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout.getLayoutParams();
	    params.rightMargin = 0;
	    params.leftMargin = 0;
	    layout.setLayoutParams(params);
	    layout.requestLayout();
		layout.startAnimation( this );
	}


	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}
