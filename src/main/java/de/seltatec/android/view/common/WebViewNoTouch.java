/*
 * WebView that ignores touch input: onTouchEvent returns false without calling WebView's own
 * handling, so touches neither scroll nor tap the page and are left unhandled by this view.
 */
package de.seltatec.android.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewNoTouch extends WebView {

    public WebViewNoTouch(Context context) {
        super(context);
    }

    public WebViewNoTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewNoTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Override meth and return false so we do nothing
        return false;
    }

}
