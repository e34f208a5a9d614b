/*
 * Slides a LinearLayout sideways with a 400 ms accelerate-decelerate translation that starts on
 * construction, then makes the move last in its end callback. Because fill-after is off, the view
 * would jump back when the animation ends, so onAnimationEnd rewrites the FrameLayout parameters
 * to hold the new position.
 */
package de.seltatec.android.view.common.slideanimation;

import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener{

    private LinearLayout layout;
    int marginRight;
	
	public ExpandAnimation( LinearLayout layout, int marginRight,
			int fromXType, float fromXValue, int toXType, float toXValue,
			int fromYType, float fromYValue, int toYType, float toYValue){
		
		super(fromXType,fromXValue, toXType,toXValue,fromYType,fromYValue,toYType,toYValue);
		this.layout=layout;
		this.marginRight=marginRight;
		this.setDuration(400);
	    this.setFillAfter( false );
	    this.setInterpolator(new AccelerateDecelerateInterpolator());
	    this.setAnimationListener(this);
		layout.startAnimation( this );
	}


	@Override
	public void onAnimationEnd(Animation animation) {
		// Pins the layout to the right with a right margin of marginRight; clearing the animation
		// first removes its transform, so only the new margins place the view.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)layout.getLayoutParams();
		params.rightMargin = marginRight;
		params.gravity=Gravity.RIGHT;
		layout.clearAnimation();
		layout.setLayoutParams(params);
		layout.requestLayout();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}

}
