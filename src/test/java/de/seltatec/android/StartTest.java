/*
 * Robolectric tests of the app start. Each test launches the app through AppTestSupport against
 * the stub server. They check the navigation menu built from the configuration, the component
 * shown first, the initial message, the preferences and imprint dialogs, and the external content
 * page with its link handling. They also cover the fallback when no component is enabled and an
 * initial message that is fetched while the main screen is stopped.
 */
package de.seltatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import de.seltatec.android.basket.AppComponentBasket;
import de.seltatec.android.core.AppComponent;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.AlertDialogFragment;
import de.seltatec.android.view.external.ExternalContentFragment;
import de.seltatec.android.view.imprint.ImprintDialogFragment;
import de.seltatec.android.view.library.LibraryFragment;
import de.seltatec.android.view.preferences.PreferencesDialogFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsMenuOfTheSettingsAndTheInitialMessage() {
        MainActivity main = AppTestSupport.startApp();
        SeltatecAndroidApplication app = AppTestSupport.app();

        // login, basket, one entry per configured component, preferences, imprint
        List<String> expected = new ArrayList<String>();
        // The login entry's title is compared as a literal, not read from a string resource like
        // the other fixed entries.
        expected.add("Anmeldung");
        expected.add(main.getString(R.string.lvb_maintab_basket));
        // The basket component is skipped in this loop because its entry was already added in
        // second place. Every other component adds its configured Name, with "Kataloge" replaced
        // by the library string resource.
        JSONArray components = app.configuration.getAppComponents();
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.optJSONObject(i);
            if (!component.optString("ComponentClass").equals(AppComponentBasket.class.getName())) {
                expected.add(component.optString("Name").replaceAll("Kataloge", main.getString(R.string.lvb_maintab_library)));
            }
        }
        expected.add(main.getString(R.string.lvb_preferences_title));
        expected.add(main.getString(R.string.lvb_info_imprint));
        // The comparison is order-sensitive, and menuTitles drops separators, so only the sequence
        // of titles is checked.
        assertEquals(expected, AppTestSupport.menuTitles(main));

        // the enabled component is shown
        assertEquals(main.getString(R.string.lvb_maintab_library),
                ((TextView) main.findViewById(R.id.textview_main_title)).getText().toString());
        assertNotNull(AppTestSupport.activeFragment(main));

        // the initial message comes from the stub server
        AppTestSupport.waitFor(() -> AppTestSupport.dialog(main, AlertDialogFragment.class) != null, 10000);
        AlertDialogFragment message = AppTestSupport.dialog(main, AlertDialogFragment.class);
        assertTrue(AppTestSupport.visibleTexts(message.getView()).contains("Willkommen"));
        message.dismiss();

        AppTestSupport.openMenuEntry(main, main.getString(R.string.lvb_preferences_title));
        assertNotNull(AppTestSupport.dialog(main, PreferencesDialogFragment.class));

        AppTestSupport.openMenuEntry(main, main.getString(R.string.lvb_info_imprint));
        ImprintDialogFragment imprint = AppTestSupport.dialog(main, ImprintDialogFragment.class);
        WebView imprintView = (WebView) imprint.getView().findViewById(R.id.webview_imprint);
        // The imprint dialog passes the configured imprint value to its web view as the URL to
        // load, and the shadow records it as the last loaded URL.
        assertEquals(app.configuration.getImprintHtml(), shadowOf(imprintView).getLastLoadedUrl());
    }

    @Test
    public void externalContentShowsItsPageAndHandsMailLinksToTheSystem() throws Exception {
        MainActivity main = AppTestSupport.startApp();

        AppTestSupport.openMenuEntry(main, "Service");
        assertTrue(AppTestSupport.activeFragment(main) instanceof ExternalContentFragment);
        WebView webView = (WebView) AppTestSupport.activeFragment(main).getView().findViewById(R.id.webview_html);
        String url = shadowOf(webView).getLastLoadedUrl();
        // Component index 6 is the one whose ContentUrl the Service entry is expected to load.
        assertEquals(AppTestSupport.app().getAppComponent(6).getSettings().getString("ContentUrl"), url);
        // A direct request also confirms that the stub server answers this URL with HTTP 200.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        // a link in the page stays in the web view (one to a local file is not loaded), a mail link goes to the system
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8089/pages/info.html");
        assertEquals("http://127.0.0.1:8089/pages/info.html", shadowOf(webView).getLastLoadedUrl());
        // A file: URL is expected to be refused, so the last loaded URL stays at the page loaded
        // just before.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///sdcard/Download/info.html");
        assertEquals("http://127.0.0.1:8089/pages/info.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:service@example.com");
        // The mailto link is expected to start an ACTION_VIEW activity carrying the same link as
        // its data; the main activity's shadow records that intent.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:service@example.com", mail.getDataString());
    }

    @Test
    public void withoutAnEnabledComponentTheFirstIsShownAndOneThatCannotBeBuiltLeavesTheShownOne() {
        // Every component is disabled before the app starts, so none is enabled when the main
        // screen picks what to show; the test expects the LibraryFragment.
        for (AppComponent component : AppTestSupport.app().appComponents) {
            component.setEnabled(false);
        }
        MainActivity main = AppTestSupport.startApp();
        assertTrue(AppTestSupport.activeFragment(main) instanceof LibraryFragment);

        // Component 6 gets this class name as its subtitle; the test then expects opening Service
        // to leave the LibraryFragment in the content area rather than replacing it.
        AppTestSupport.app().getAppComponent(6).setSubtitle("de.seltatec.android.view.external.ServiceFragment");
        AppTestSupport.openMenuEntry(main, "Service");
        assertTrue(AppTestSupport.activeFragment(main) instanceof LibraryFragment);
    }

    @Test
    public void theInitialMessageStillBeingFetchedWhenTheUserLeavesComesWhenHeIsBack() throws Exception {
        AppTestSupport.startApp();
        // the app's background tasks run one after the other; while this one runs, the message waits
        CountDownLatch away = new CountDownLatch(1);
        // This blocking task occupies the serial executor, so every task queued after it,
        // including the second activity's message fetch, waits until the latch is released.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                away.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // A second main screen is created while the executor is blocked, then paused, stopped and
        // given a saved state, so its fetch cannot finish before it is stopped.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().saveInstanceState(new Bundle());
        away.countDown();
        CountDownLatch fetched = new CountDownLatch(1);
        // The serial executor runs tasks in queue order, so once this no-op marker has run, every
        // task queued before it has finished; the await fails the test after 30 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        assertTrue(fetched.await(30, TimeUnit.SECONDS));
        // Runs the fetch's results posted to the main thread while the activity is still stopped.
        AppTestSupport.idle();

        // Passes only if the alert appears within 10 seconds after restart and resume, meaning the
        // message held while the screen was stopped is shown when it returns.
        controller.restart().resume();
        AppTestSupport.waitFor(() -> AppTestSupport.dialog(controller.get(), AlertDialogFragment.class) != null, 10000);
    }
}
