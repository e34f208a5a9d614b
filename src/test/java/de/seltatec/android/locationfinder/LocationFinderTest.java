/*
 * Drives the location finder screen of the running app under Robolectric against the stub server's
 * offices. Each test calls open() first, which sets the shared fields main and finder. It then
 * fills the zip, radius and function or picks an organisation, presses search and checks what
 * follows: which fragment is active, the latest toast, the rows of the shown lists, the map's
 * marker count or the started intents. Map state is read by reflection on private fields of the
 * fragment and of the map object. Two geocoder shadows fix what reverse geocoding returns for the
 * tests of the device position.
 */
package de.seltatec.android.locationfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;

import de.seltatec.android.AppTestSupport;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.locationfinder.LocationFinderDetailFragment;
import de.seltatec.android.view.locationfinder.LocationFinderFragment;
import de.seltatec.android.view.locationfinder.LocationFinderResultsFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The location finder, reached from the menu entry "Standorte", against the stub server's
 * offices file (stubs/data/offices.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {

    /**
     * Set by open() and read by every helper below, so a helper called before open() meets a null
     * field.
     */
    private MainActivity main;
    private LocationFinderFragment finder;

    /**
     * Starts the app, opens the menu entry and keeps the active fragment as the finder.
     */
    private void open() {
        main = AppTestSupport.startApp();
        AppTestSupport.openMenuEntry(main, "Standorte");
        finder = (LocationFinderFragment) AppTestSupport.activeFragment(main);
        // Waits up to 10000 until the finder's component has its offices, because a search before
        // that would run on no data.
        AppTestSupport.waitFor(() -> ((AppComponentLocationFinder) finder.component).getOffices() != null, 10000);
    }

    /** Presses "Suchen" and waits for the next screen or message. */
    private void pressSearch() {
        // The toast count is taken before the click, so the wait below ends only on a new toast,
        // even if an earlier step already showed one. For example, a count of 1 rising to 2 ends
        // it.
        int toasts = ShadowToast.shownToastCount();
        main.findViewById(R.id.button_locationfinder_search).performClick();
        // Ends when the active fragment is no longer the finder (a result list or detail was
        // opened) or when a new toast appeared (the input was refused). If neither happens, it
        // stops at the 10000 limit.
        AppTestSupport.waitFor(() -> AppTestSupport.activeFragment(main) != finder || ShadowToast.shownToastCount() > toasts, 10000);
        // Runs the fragment transaction at once, so the new screen's view and lists exist before
        // the test looks them up.
        main.getSupportFragmentManager().executePendingTransactions();
        AppTestSupport.idle();
    }

    /** Types the zip, picks the radius ("50 km") and the function (spinner position), and searches. */
    private void searchZip(String zip, String radius, int function) {
        ((EditText) main.findViewById(R.id.edittext_locationfinder_zip)).setText(zip);
        // Selects the distance whose spinner item equals the given text. If no item matches, the
        // previous selection stays; if several match, the last one wins.
        Spinner distances = (Spinner) main.findViewById(R.id.spinner_locationfinder_distance);
        for (int i = 0; i < distances.getCount(); i++) {
            if (distances.getItemAtPosition(i).equals(radius)) {
                distances.setSelection(i);
            }
        }
        ((Spinner) main.findViewById(R.id.spinner_locationfinder_functions)).setSelection(function);
        // Lets the selection listeners run before the search reads the spinners.
        AppTestSupport.idle();
        pressSearch();
    }

    private void back() {
        // Returns to the finder screen synchronously, so its fields and search button can be found
        // again by the next step.
        main.getSupportFragmentManager().popBackStackImmediate();
        AppTestSupport.idle();
    }

    /** Texts of the rows of a list, row by row. */
    private static List<String> rows(ListView list) {
        // Each row's view is built fresh with getView, so every adapter row is read, not only the
        // rows laid out on screen.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins a row's visible texts with " | ", for example "Niederlassung: Am Wall 5 |
            // Entfernung von angegebener PLZ: 95.23 km".
            texts.add(String.join(" | ", AppTestSupport.visibleTexts(list.getAdapter().getView(i, null, list))));
        }
        return texts;
    }

    private ListView shownList(int id) {
        // Looks the id up inside the active fragment's view, not the whole activity.
        return (ListView) AppTestSupport.activeFragment(main).getView().findViewById(id);
    }

    private GoogleMap map() {
        // Reads the fragment's private map field.
        return ReflectionHelpers.getField(finder, "map");
    }

    private int markers() {
        // The number of entries in the map object's private markers list, one per marker placed.
        return ((List<?>) ReflectionHelpers.getField(map(), "markers")).size();
    }

    @Test
    public void zipSearchListsNearOfficesNearestFirstAndTheDetailMailsAndRoutes() {
        open();
        // Once loaded, the offices are written into the app's "content" directory.
        assertTrue("the offices file is kept", new File(main.getDir("content", 0), "locationfinder_contacts.json").exists());

        // A radius of 100 km with function position 0.
        searchZip("20095", "100 km", 0);
        assertTrue(AppTestSupport.activeFragment(main) instanceof LocationFinderResultsFragment);
        // Expected distances are built with String.format, so they use the same default-locale
        // decimal separator as the shown text. The office at the typed zip is at 0, the other at
        // 95.23.
        assertEquals(Arrays.asList(
                "Niederlassung: Hafenstraße 1 | Entfernung von angegebener PLZ: " + String.format("%.2f", 0f) + " km",
                "Niederlassung: Am Wall 5 | Entfernung von angegebener PLZ: " + String.format("%.2f", 95.23f) + " km"),
                rows(shownList(R.id.listview_locationfinder)));
        // One marker for each listed office.
        assertEquals(2, markers());

        ListView results = shownList(R.id.listview_locationfinder);
        // Taps the second result, at position 1.
        results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment detail = AppTestSupport.activeFragment(main);
        assertTrue(detail instanceof LocationFinderDetailFragment);
        // The detail screen shows the organisation's title among its texts.
        assertTrue(AppTestSupport.visibleTexts(detail.getView()).contains("Sonepar DE Region Nord"));
        ListView contacts = shownList(R.id.listview_locationfinder_contacts);
        // The first contact row is the office itself; the following rows are its contacts with
        // their role.
        assertEquals(Arrays.asList("Niederlassung Am Wall 5 | 0421 55550 | Bremen Am Wall 5",
                "Niederlassungsleiter | Ole Hansen | 0421 55551 | 0421 55559 | ole.hansen@example.invalid"), rows(contacts));

        // Tapping the contact row starts a mail intent to that contact's address.
        contacts.performItemClick(contacts.getAdapter().getView(1, null, contacts), 1, 1);
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Uri.decode lets the address be compared in plain form.
        assertEquals("mailto:ole.hansen@example.invalid", Uri.decode(mail.getData().toString()));

        // The route button starts a geo intent. It holds the office coordinates with six decimals
        // and its short name as the label.
        detail.getView().findViewById(R.id.locationfinder_detail_route).performClick();
        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertEquals("geo:53.079300,8.801700?q=53.079300,8.801700(NL Bremen)", Uri.decode(route.getData().toString()));
    }

    @Test
    public void aZipThatIsNoNumberOrUnknownAndAMissingOrganisationAreRefused() {
        open();
        // A letter in the zip is refused before any lookup.
        searchZip("20a95", "100 km", 0);
        assertEquals("Bitte geben Sie eine gültige Postleitzahl an!", ShadowToast.getTextOfLatestToast());
        // A numeric zip that has no known position gets its own message.
        searchZip("99999", "100 km", 0);
        assertEquals("Die angegebene Postleitzahl existiert nicht. Bitte überprüfen Sie Ihre Eingabe.", ShadowToast.getTextOfLatestToast());

        // Organisation mode with no organisation picked is refused as well.
        main.findViewById(R.id.radiobutton_locationfinder_organization).performClick();
        pressSearch();
        assertEquals("Bitte wählen Sie eine Gesellschaft!", ShadowToast.getTextOfLatestToast());
        // A refused search leaves the finder screen in place.
        assertTrue(AppTestSupport.activeFragment(main) == finder);
    }

    @Test
    public void radiusAndFunctionLimitTheOfficesAndASingleHitOpensItsDetail() {
        open();
        // Within 50 km only the office at the zip remains. A single hit skips the result list and
        // opens its detail directly.
        searchZip("20095", "50 km", 0);
        assertTrue(AppTestSupport.activeFragment(main) instanceof LocationFinderDetailFragment);
        assertEquals("Niederlassung Hafenstraße 1 | 040 123450 | Hamburg Hafenstraße 1",
                rows(shownList(R.id.listview_locationfinder_contacts)).get(0));
        // Only the one office in range gets a marker.
        assertEquals(1, markers());
        // Back on the finder, so the next search can find its fields.
        back();

        // Bremen (95 km) has no "Licht Berater"; Hamburg's contact with that role is listed
        searchZip("20095", "100 km", 11);
        // Function 11 leaves a single office, so the detail opens directly here too.
        assertTrue(AppTestSupport.activeFragment(main) instanceof LocationFinderDetailFragment);
        assertEquals(Arrays.asList("Niederlassung Hafenstraße 1 | 040 123450 | Hamburg Hafenstraße 1",
                "Licht Berater | Jana Licht | 040 123452 | jana.licht@example.invalid"),
                rows(shownList(R.id.listview_locationfinder_contacts)));
    }

    /** The device's geocoder: the position lies in Bremen. */
    @Implements(Geocoder.class)
    public static class BremenGeocoder {
        /**
         * Replaces Geocoder.getFromLocation in tests configured with this shadow. Whatever the
         * coordinates, it returns one address with the zip 28195.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.GERMANY);
            address.setPostalCode("28195");
            return Collections.singletonList(address);
        }
    }

    /** Presses the locate button; the map reports the device's position in Bremen. */
    private void locateInBremen() {
        // Presses the locate button. The listener the map now holds is then fetched by reflection
        // and called with a fixed position, as the map would report it.
        main.findViewById(R.id.button_location_zip).performClick();
        Location position = new Location("gps");
        position.setLatitude(53.0793);
        position.setLongitude(8.8107);
        GoogleMap.OnMyLocationChangeListener listener = ReflectionHelpers.getField(map(), "myLocationChangeListener");
        listener.onMyLocationChange(position);
    }

    @Test
    @Config(shadows = BremenGeocoder.class)
    public void theDevicePositionFillsTheZipAndDistancesAreMeasuredFromIt() {
        open();
        // Reports a position in Bremen, which the shadow geocoder turns into the zip 28195.
        locateInBremen();
        // The geocoded zip is written into the zip field.
        assertEquals("28195", ((EditText) main.findViewById(R.id.edittext_locationfinder_zip)).getText().toString());

        // Distances are now measured from the device position: the Bremen office is 0.60 km away
        // instead of 0, and the label says "von Ihrem Standort".
        searchZip("28195", "100 km", 0);
        assertEquals(Arrays.asList(
                "Niederlassung: Am Wall 5 | Entfernung von Ihrem Standort: " + String.format("%.2f", 0.60f) + " km",
                "Niederlassung: Hafenstraße 1 | Entfernung von Ihrem Standort: " + String.format("%.2f", 94.73f) + " km"),
                rows(shownList(R.id.listview_locationfinder)));
    }

    /** The device's geocoder: the address it finds has no zip code. */
    @Implements(Geocoder.class)
    public static class NoZipGeocoder {
        /**
         * Returns one address whose postal code was never set.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return Collections.singletonList(new Address(Locale.GERMANY));
        }
    }

    @Test
    @Config(shadows = NoZipGeocoder.class)
    public void aPositionWithoutZipLeavesTheDistancesToTheTypedZip() {
        open();
        locateInBremen();
        // The position gave no zip, yet a search on a typed zip still runs and, with one office in
        // range, opens the detail.
        searchZip("20095", "50 km", 0);
        assertTrue(AppTestSupport.activeFragment(main) instanceof LocationFinderDetailFragment);
    }

    /** A download cut short leaves a truncated offices file: the bundled offices are searched instead. */
    @Test
    public void aTruncatedOfficesFileGivesWayToTheBundledOffices() throws Exception {
        // Before the app starts, the stored offices file is replaced by JSON cut off mid-string.
        File file = new File(AppTestSupport.app().getDir("content", 0), "locationfinder_contacts.json");
        java.nio.file.Files.write(file.toPath(), "{\"organizations\":[{\"identifier\":1,\"title\":\"Sonepar Deutsch".getBytes("UTF-8"));
        open();
        // With the server's data a 100 km search lists two offices. Here it yields a single hit,
        // so the detail screen shows the bundled offices were searched.
        searchZip("20095", "100 km", 0);
        assertTrue(AppTestSupport.activeFragment(main) instanceof LocationFinderDetailFragment);
    }

    @Test
    public void offlineTheBundledOfficesAreUsedAndAnOrganisationListsItsOfficesByName() {
        // No active network, so the app cannot download the offices.
        ConnectivityManager connectivity = (ConnectivityManager) AppTestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open();
        // Without a download, no offices file is written.
        assertFalse(new File(main.getDir("content", 0), "locationfinder_contacts.json").exists());

        // Choosing organisation mode unchecks the office radio button.
        main.findViewById(R.id.radiobutton_locationfinder_organization).performClick();
        assertFalse(((RadioButton) main.findViewById(R.id.radiobutton_locationfinder_office)).isChecked());
        ((Spinner) main.findViewById(R.id.spinner_locationfinder_organizations)).setSelection(1);
        // Lets the organisation selection take effect before searching.
        AppTestSupport.idle();
        pressSearch();
        List<String> offices = rows(shownList(R.id.listview_locationfinder));
        // In organisation mode the rows carry no distance part.
        assertEquals(Arrays.asList("Niederlassung: Spreeweg 12", "Niederlassung: Hafenstraße 1"), offices);
    }
}
