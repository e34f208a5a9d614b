package de.seltatec.android.locationfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import de.seltatec.android.AppTestSupport;
import de.seltatec.android.model.locationfinder.Office;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.locationfinder.LocationFinderDetailFragment;
import de.seltatec.android.view.locationfinder.LocationFinderFragment;
import de.seltatec.android.view.locationfinder.LocationFinderResultsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The location finder, reached from the menu entry "Standorte", against the stub server's
 * offices file.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {

    private MainActivity main;
    private LocationFinderFragment finder;
    private AppComponentLocationFinder component;

    private void open() {
        main = AppTestSupport.startApp();
        AppTestSupport.openMenuEntry(main, "Standorte");
        finder = (LocationFinderFragment) AppTestSupport.activeFragment(main);
        component = (AppComponentLocationFinder) finder.component;
        AppTestSupport.waitFor(() -> component.getOffices() != null, 10000);
    }

    /** Types the zip, picks the radius entry and the function, and presses "Suchen". */
    private void searchZip(String zip, String radius, int function) {
        ((EditText) main.findViewById(R.id.edittext_locationfinder_zip)).setText(zip);
        Spinner distances = (Spinner) main.findViewById(R.id.spinner_locationfinder_distance);
        for (int i = 0; i < distances.getCount(); i++) {
            if (distances.getItemAtPosition(i).equals(radius)) {
                distances.setSelection(i);
            }
        }
        ((Spinner) main.findViewById(R.id.spinner_locationfinder_functions)).setSelection(function);
        AppTestSupport.idle();
        main.findViewById(R.id.button_locationfinder_search).performClick();
        AppTestSupport.waitFor(() -> !(AppTestSupport.activeFragment(main) instanceof LocationFinderFragment)
                || ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("Synchron"), 10000);
        main.getSupportFragmentManager().executePendingTransactions();
        AppTestSupport.idle();
    }

    private List<String> resultTexts() {
        ListView list = (ListView) main.findViewById(R.id.listview_locationfinder);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(AppTestSupport.visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    private int markers() {
        Object map = ReflectionHelpers.getField(finder, "map");
        return ((List<?>) ReflectionHelpers.getField(map, "markers")).size();
    }

    @Test
    public void zipSearchListsNearOfficesAndOpensTheirDetailWithMailAndRoute() {
        open();
        // the offices file of the stub server is kept
        assertTrue(new File(main.getDir("content", 0), "locationfinder_contacts.json").exists());

        searchZip("20095", "100 km", 0);
        assertTrue(AppTestSupport.activeFragment(main) instanceof LocationFinderResultsFragment);
        System.out.println(resultTexts());
        assertEquals(2, markers());

        ListView list = (ListView) main.findViewById(R.id.listview_locationfinder);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        main.getSupportFragmentManager().executePendingTransactions();
        AppTestSupport.idle();
        Fragment detail = AppTestSupport.activeFragment(main);
        assertTrue(detail instanceof LocationFinderDetailFragment);
        System.out.println(AppTestSupport.visibleTexts(detail.getView()));
        ListView contacts = (ListView) detail.getView().findViewById(R.id.listview_locationfinder_contacts);
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            System.out.println(AppTestSupport.visibleTexts(contacts.getAdapter().getView(i, null, contacts)));
        }
        contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
        Intent mail = shadowOf(main).getNextStartedActivity();
        System.out.println(mail + " " + mail.getData());
        detail.getView().findViewById(R.id.locationfinder_detail_route).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        System.out.println(route + " " + route.getData());
    }
}
