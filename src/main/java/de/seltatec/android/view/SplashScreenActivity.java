package de.seltatec.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Launcher activity: shows the splash screen, then opens the main activity.
 */
public class SplashScreenActivity extends Activity {

    private static final int SPLASH_DURATION = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        // Delay of 1500 ms = 1.5 s. The Handler binds to the main looper, because onCreate runs
        // there.
        new Handler().postDelayed(new SplashFinishRunnable(this), SPLASH_DURATION);
    }
}
