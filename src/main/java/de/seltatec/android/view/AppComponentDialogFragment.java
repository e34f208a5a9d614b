/*
 * Base dialog fragment bound to one app component. newInstance stores the component id in the
 * arguments under appComponentId. onCreate reads the id back and resolves the component through
 * the application.
 */
package de.seltatec.android.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.AppComponent;

/**
 * This is the base class for dialog fragments holding a component.
 */
public class AppComponentDialogFragment extends DialogFragment {

    protected int componentId;
    protected AppComponent component;
    public SeltatecAndroidApplication app;

    /**
     * Storing the id in the arguments rather than in a field lets it survive re-creation of the
     * fragment by the system.
     */
    public static AppComponentDialogFragment newInstance(int componentId) {

        AppComponentDialogFragment f = new AppComponentDialogFragment();

        Bundle args = new Bundle();
        args.putInt("appComponentId", componentId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (SeltatecAndroidApplication) getActivity().getApplication();

        // Needs arguments from newInstance; a bundle lacking the key yields id 0.
        componentId = getArguments().getInt("appComponentId", 0);
        component = app.getAppComponent(componentId);
    }
}
