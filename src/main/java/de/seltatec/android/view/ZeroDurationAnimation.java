/*
 * Plain Animation that AppComponentFragment creates and sets to zero duration, so fragment changes
 * happen at once during the back-stack clear.
 */
package de.seltatec.android.view;

import android.view.animation.Animation;

class ZeroDurationAnimation extends Animation {

    final AppComponentFragment fragment;

    ZeroDurationAnimation(AppComponentFragment fragment) {
        this.fragment = fragment;
    }
}
