/*
 * Computes a view size that keeps a fixed width-to-height ratio within the limits of Android
 * measure specs. A view calls measure from its onMeasure and then reads the getters, which throw
 * until a measurement has run. Two exact sides are kept as given. With one exact side, the other
 * side follows from the ratio. With no exact side, the largest box that fits is chosen.
 */
package de.seltatec.android.view.common;

import android.view.View;

public class ViewAspectRatioMeasurer {
    private double aspectRatio;
    private Integer measuredWidth = null;
    private Integer measuredHeight = null;

    public ViewAspectRatioMeasurer(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        measureWithRatio(widthMeasureSpec, heightMeasureSpec, aspectRatio);
    }

    public void measureWithRatio(int widthMeasureSpec, int heightMeasureSpec, double aspectRatio) {
        // An UNSPECIFIED spec sets no size limit, so it is treated as unbounded.
        int parentWidth = View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : View.MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : View.MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY && widthMode == View.MeasureSpec.EXACTLY) {
            // EXACTLY WxH
            measuredWidth = parentWidth;
            measuredHeight = parentHeight;
        } else if (heightMode == View.MeasureSpec.EXACTLY) {
            // auto wrap
            measuredWidth = (int) Math.min(parentWidth, parentHeight * aspectRatio);
            // Example with ratio 2.0 and exact height 100: with width at most 300 the width
            // becomes min(300, 200) = 200 and the height 100. With width at most 150 they become
            // 150 and 75, so the exact height can shrink.
            measuredHeight = (int) (measuredWidth / aspectRatio);
        } else if (widthMode == View.MeasureSpec.EXACTLY) {
            // auto wrap
            measuredHeight = (int) Math.min(parentHeight, parentWidth / aspectRatio);
            // Mirror case: with ratio 2.0 and exact width 300, the height is min(parentHeight,
            // 150) and the width follows from it.
            measuredWidth = (int) (measuredHeight * aspectRatio);
        } else {
            // neither width nor height is exact
            if (parentWidth > parentHeight * aspectRatio) {
                // fill Height
                measuredHeight = parentHeight;
                // Example with ratio 2.0 in a 500x100 box: 500 > 200, so the height is 100 and the
                // width 200.
                measuredWidth = (int) (measuredHeight * aspectRatio);
            } else {
                // fill Width
                measuredWidth = parentWidth;
                measuredHeight = (int) (measuredWidth / aspectRatio);
            }
        }
    }

    public int getMeasuredWidth() {
        if (measuredWidth == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        } else {
            return measuredWidth;
        }
    }

    public int getMeasuredHeight() {
        if (measuredHeight == null) {
            throw new IllegalStateException("You need to run measure() before trying to get measured dimensions");
        } else {
            return measuredHeight;
        }
    }
}
