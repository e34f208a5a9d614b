package de.seltatec.android.view;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Sets the navigation header up once the header image is laid out and its height is known.
 */
class ImageHeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainActivity activity;
    final ImageView headerImageView;

    ImageHeaderLayoutListener(MainActivity activity, ImageView headerImageView) {
        this.activity = activity;
        this.headerImageView = headerImageView;
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes can run before the image has a height. Wait for a non-zero height, then
        // unregister so the header is set up only once.
        if (headerImageView.getHeight() > 0) {
            headerImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            activity.updateHeaderAnimation(activity.actionsContentView);
        }
    }
}
