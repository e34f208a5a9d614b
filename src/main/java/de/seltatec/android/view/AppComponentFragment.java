/*
 * Base fragment bound to one app component, found by the id stored in its arguments. The component
 * is resolved once in onCreate and is observed only between onResume and onPause, so update calls
 * arrive while the fragment is resumed. While FragmentUtils.enabled is set, onCreateAnimation
 * replaces any transition with a zero-duration one, and MainActivity sets that flag while it
 * clears the back stack.
 */
package de.seltatec.android.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.AppComponent;
import de.seltatec.android.core.utils.FragmentUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * This is the base class for fragments holding a component, so they can
 * react to model changes.
 */
public class AppComponentFragment extends Fragment implements Observer {

    public int componentId;
    public AppComponent component;
    public SeltatecAndroidApplication app;

    public AppComponentFragment() {
    }

    /**
     * MainActivity calls a public static newInstance(int) by reflection on the component's
     * configured class; a subclass without its own finds this inherited one, which creates a plain
     * AppComponentFragment.
     */
    public static AppComponentFragment newInstance(int componentId) {
        AppComponentFragment f = new AppComponentFragment();
        Bundle args = new Bundle();
        args.putInt("appComponentId", componentId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.app = (SeltatecAndroidApplication) getActivity().getApplication();

        componentId = getArguments().getInt("appComponentId", 0);
        // onPause and onResume call the component without a null check, so getAppComponent must
        // return one for this id.
        component = app.getAppComponent(componentId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addObserver in onResume, so the component does not notify or keep a fragment
        // that is paused or gone.
        component.deleteObserver(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        component.addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation nextAnimation;
        if (FragmentUtils.enabled) {
            // overwrite any possible animation to prevent it during backstack
            // change
            nextAnimation = new ZeroDurationAnimation(this);
            nextAnimation.setDuration(0);
        } else {
            // Returning the default lets the fragment manager apply the transaction's own
            // animation, such as MainActivity's slides.
            nextAnimation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return nextAnimation;
    }
}
