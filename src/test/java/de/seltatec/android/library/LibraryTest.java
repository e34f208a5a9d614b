/*
 * Drives the library screen end to end against the stub server: listing, search, filters,
 * categories, sorting, language change, detail page, download and unzip, update and delete, and
 * permission-gated downloads. startLibrary launches the app and waits for the four-entry index.
 * row, book and tap then find a catalog by its title through AppTestSupport.catalogPosition, so
 * they work whatever the current order or filter is. stored reads the database afresh, so a test
 * can compare the adapter's objects with what was saved. UI actions are followed by idle() so that
 * queued main-thread work runs before the next check, and waitFor polls wherever work runs in the
 * background or over the network.
 */
package de.seltatec.android.library;

import static de.seltatec.android.AppTestSupport.alert;
import static de.seltatec.android.AppTestSupport.app;
import static de.seltatec.android.AppTestSupport.idle;
import static de.seltatec.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import de.seltatec.android.AppTestSupport;
import de.seltatec.android.model.book.Category;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.library.LibraryDetailFragment;
import de.seltatec.android.view.login.LoginDialogFragment;
import de.seltatec.android.view.reader.ReaderActivity;
import de.seltatec.stubserver.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The German index in its default alphabetical order; tests compare against it after clearing
     * a search or filter.
     */
    static final List<String> ALL = Arrays.asList("Hauptkatalog 2026", "Kundenmagazin Winter", "Lichtkatalog Premium", "Partnerkatalog Industrie");

    /** Starts the app (the library is its start screen) and waits for the catalog index. */
    public static AbsListView startLibrary() {
        MainActivity main = AppTestSupport.startApp();
        AbsListView books = (AbsListView) main.findViewById(R.id.library_listview_books);
        // The adapter is checked for null first, because the list may have none yet while the
        // index is loading; the wait gives up after 20000 ms.
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getCount() == 4, 20000);
        return books;
    }

    static MainActivity main(AbsListView books) {
        // The list's context is the hosting activity, so this cast holds for lists returned by
        // startLibrary.
        return (MainActivity) books.getContext();
    }

    static List<String> titles(AbsListView books) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = books.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are catalog model objects, read in the adapter's current filtered and
            // sorted order.
            titles.add(((Seltatec) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** The row of the catalog as the list shows it. */
    public static View row(AbsListView books, String title) {
        int position = AppTestSupport.catalogPosition(books, title);
        // A new view is built with no view to reuse, so it shows the item's current state, such as
        // its button label.
        return books.getAdapter().getView(position, null, books);
    }

    public static Seltatec book(AbsListView books, String title) {
        return (Seltatec) books.getAdapter().getItem(AppTestSupport.catalogPosition(books, title));
    }

    /** Taps the catalog's row, which opens its detail page (or the reader/update dialog). */
    public static void tap(AbsListView books, String title) {
        int position = AppTestSupport.catalogPosition(books, title);
        // The position also serves as the item id.
        books.performItemClick(books.getAdapter().getView(position, null, books), position, position);
        idle();
        // The detail page is added through a fragment transaction; running pending transactions
        // between two idles makes it the active fragment before the caller checks.
        main(books).getSupportFragmentManager().executePendingTransactions();
        idle();
    }

    /** The sync item of the library's action bar. */
    static void sync(AbsListView books) {
        MainActivity main = main(books);
        // The fragment picks the action by the item's title, so a menu item carrying only that
        // title is enough to start a sync.
        AppTestSupport.activeFragment(main).onOptionsItemSelected(new RoboMenuItem().setTitle("menu/icon_sync.svg"));
    }

    /** The shown alert that contains the text (the initial app message may be shown as well). */
    static int downloadRequests() {
        // Counts requests the shadowed DownloadManager has received; the permission test uses it
        // to show that nothing was queued.
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    static Seltatec stored(String id) {
        Map<String, Seltatec> books = new HashMap<String, Seltatec>();
        // Loads every stored book into a fresh map keyed by internal id; the lookup yields null
        // once a catalog has been deleted.
        app().databaseManager.loadBooks(books);
        return books.get(id);
    }

    @Test
    public void listShowsTheCatalogsWithTitlesCategoriesAndCovers() {
        AbsListView books = startLibrary();
        MainActivity main = main(books);

        // alphabetical by default, titles from the index
        assertEquals(ALL, titles(books));
        assertEquals("Hauptkatalog 2026", ((TextView) row(books, "Hauptkatalog 2026").findViewById(R.id.textview_title)).getText().toString());
        ListAdapter categories = ((AbsListView) main.findViewById(R.id.library_listview_categories)).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < categories.getCount(); i++) {
            names.add(((Category) categories.getItem(i)).getName());
        }
        // The catch-all entry comes first, followed by the categories from the index.
        assertEquals(Arrays.asList("Alle", "Kataloge", "Prospekte"), names);
        // the covers come from the server into the cover cache
        row(books, "Hauptkatalog 2026");
        // Building the row starts fetching the cover, which is saved under the catalog's id in the
        // books folder.
        waitFor(() -> new File(app().booksDirectory, "hauptkatalog.jpg").length() > 0, 20000);
    }

    @Test
    public void searchFiltersCategoryAndSortingNarrowAndOrderTheList() {
        // the magazine was listed long ago, so it is no longer new
        ContentValues row = new ContentValues();
        // Written directly into the book table before the app starts, so the list takes this old
        // insert_date; the new-only filter later drops exactly this catalog.
        row.put("internal_id", "magazin");
        row.put("version", "1.0");
        row.put("title", "Kundenmagazin Winter");
        row.put("category", "Prospekte");
        row.put("cover_url", "http://127.0.0.1:8089/covers/magazin.jpg");
        row.put("valid_from", "2026-11-01 00:00:00");
        row.put("valid_to", "2030-12-31 00:00:00");
        row.put("state", 0);
        row.put("state_installation", 0);
        row.put("insert_date", "2020-01-01 00:00:00");
        app().databaseManager.getWritableDatabase().insert("book", null, row);

        AbsListView books = startLibrary();
        MainActivity main = main(books);
        EditText search = (EditText) main.findViewById(R.id.textfield_library_search);

        // Search ignores case: the upper-case query still matches the title.
        search.setText("LICHT");
        idle();
        assertEquals(Arrays.asList("Lichtkatalog Premium"), titles(books));
        // Any part of the title matches, not only its start, so all three titles containing
        // katalog remain.
        search.setText("katalog");
        idle();
        assertEquals(Arrays.asList("Hauptkatalog 2026", "Lichtkatalog Premium", "Partnerkatalog Industrie"), titles(books));
        search.setText("");
        idle();
        assertEquals(ALL, titles(books));

        CheckBox newOnly = (CheckBox) main.findViewById(R.id.checkbox_filter_new);
        newOnly.performClick();
        idle();
        // Only the magazine, whose insert date was set back, is left out.
        assertEquals(Arrays.asList("Hauptkatalog 2026", "Lichtkatalog Premium", "Partnerkatalog Industrie"), titles(books));
        CheckBox downloadedOnly = (CheckBox) main.findViewById(R.id.checkbox_filter_downloaded);
        downloadedOnly.performClick();
        idle();
        // Filters combine: nothing has been downloaded yet, so both checked together leave an
        // empty list.
        assertEquals(0, books.getAdapter().getCount());
        // Resetting clears both checkboxes and restores the full list.
        main.findViewById(R.id.textview_library_reset_filter).performClick();
        idle();
        assertEquals(ALL, titles(books));
        assertFalse(newOnly.isChecked());

        // a category narrows the list
        AbsListView categories = (AbsListView) main.findViewById(R.id.library_listview_categories);
        // Position 2 is the third category, Prospekte, in the order checked in the first test; no
        // row view is needed for the click.
        categories.performItemClick(null, 2, 2);
        idle();
        assertEquals(Arrays.asList("Kundenmagazin Winter", "Lichtkatalog Premium"), titles(books));
        // Back to the catch-all category, so the sorting check sees all four catalogs.
        categories.performItemClick(null, 0, 0);
        idle();

        // the sorting of the action bar orders by publication date, newest first, and is kept in the preferences
        AppTestSupport.activeFragment(main).onOptionsItemSelected(new RoboMenuItem().setTitle("menu/icon_sorting_title.svg"));
        idle();
        assertEquals(Arrays.asList("Kundenmagazin Winter", "Partnerkatalog Industrie", "Lichtkatalog Premium", "Hauptkatalog 2026"), titles(books));
        // The choice is stored as the string 1 under the sorting key, so it survives a restart.
        assertEquals("1", android.preference.PreferenceManager.getDefaultSharedPreferences(app()).getString("lvb_preferences_library_sorting", null));
    }

    @Test
    public void anotherLanguageLoadsItsOwnIndex() {
        AbsListView books = startLibrary();
        MainActivity main = main(books);
        AppTestSupport.openMenuEntry(main, main.getString(R.string.lvb_preferences_title));
        android.support.v4.app.DialogFragment preferences = AppTestSupport.dialog(main, de.seltatec.android.view.preferences.PreferencesDialogFragment.class);
        ((android.widget.Spinner) preferences.getDialog().findViewById(R.id.spinner_preferences_library_language)).setSelection(1);
        idle();
        // The language change takes effect only after the alert is confirmed.
        alert(main, main.getString(R.string.lvb_application_language_change_alert_title)).getView().findViewById(R.id.button_alert_ok).performClick();

        // The English index has only two catalogs, so a count of 2 shows that it has replaced the
        // German list.
        waitFor(() -> books.getAdapter().getCount() == 2, 20000);
        assertEquals(Arrays.asList("Main catalogue 2026", "Premium lighting catalogue"), titles(books));
        assertEquals("EN", app().channelConfig.optString("Language"));
    }

    @Test
    public void tapOpensTheDetailPageWithTheCatalogData() {
        AbsListView books = startLibrary();
        MainActivity main = main(books);
        tap(books, "Hauptkatalog 2026");

        assertTrue(AppTestSupport.activeFragment(main) instanceof LibraryDetailFragment);
        View page = AppTestSupport.activeFragment(main).getView();
        assertEquals("Hauptkatalog 2026", ((TextView) page.findViewById(R.id.textview_library_detail_title)).getText().toString());
        String date = ((TextView) page.findViewById(R.id.textview_library_detail_publication_date)).getText().toString();
        assertEquals("Erschienen am 01. Januar 2026", date);
        assertEquals("\u2022 Über 12 Artikel aus Kabel, Licht und Installation\n\u2022 Mit Produkt-Popups und Videos\n",
                ((TextView) page.findViewById(R.id.textview_library_detail_description)).getText().toString());
        assertEquals("Laden", ((TextView) page.findViewById(R.id.button_library_buy_single)).getText().toString());
    }

    @Test
    public void downloadEndsInstalledInTheBooksFolderAndMarkedDownloaded() throws Exception {
        AbsListView books = startLibrary();
        // a thread of the app that dies on an exception ends the app on a device
        List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Background-thread exceptions are collected instead of ending the test process; the
        // previous handler is restored after the wait.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        row(books, "Kundenmagazin Winter").findViewById(R.id.textview_library_buy_single).performClick();
        idle();
        Seltatec book = book(books, "Kundenmagazin Winter");
        assertEquals(Seltatec.StateInstallation.StateInstallationDownloading, book.getStateInstallation());
        // the progress poller, which reads the total size as 0 while it is pending, polls on
        Thread.sleep(1000);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // An empty list prints as [], so a failure message shows any exception that was caught.
        assertEquals("[]", uncaught.toString());

        // Finishes the single queued download in the shadowed DownloadManager.
        assertEquals(1, AppTestSupport.completeDownloads());
        waitFor(() -> book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloaded, 10000);
        File zip = new File(app().booksDirectory, "magazin.zip");
        // The package file appears in the books folder asynchronously, so it is polled as well.
        waitFor(zip::exists, 10000);
        // The saved file is a real archive containing the book description.
        assertTrue(new java.util.zip.ZipFile(zip).getEntry("xml/book.xml") != null);
        assertEquals(Seltatec.StateInstallation.StateInstallationDownloaded, stored("magazin").getStateInstallation());
        // Once installed, the row's button switches from load to read.
        assertEquals("Lesen", ((TextView) row(books, "Kundenmagazin Winter").findViewById(R.id.textview_library_buy_single)).getText().toString());

        // the downloaded filter now shows it alone
        main(books).findViewById(R.id.checkbox_filter_downloaded).performClick();
        idle();
        assertEquals(Arrays.asList("Kundenmagazin Winter"), titles(books));
    }

    @Test
    public void aPackageCutShortInTheDownloadStaysDownloadedWhenItCannotBeUnzipped() throws Exception {
        AbsListView books = startLibrary();
        Seltatec book = book(books, "Kundenmagazin Winter");
        row(books, "Kundenmagazin Winter").findViewById(R.id.textview_library_buy_single).performClick();
        AppTestSupport.completeDownloads();
        File zip = new File(app().booksDirectory, "magazin.zip");
        waitFor(() -> book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloaded && zip.exists(), 10000);
        // Keeping only the first half of the bytes loses the zip's central directory, which sits
        // at the end of the file, so unzipping must fail.
        byte[] whole = Files.readAllBytes(zip.toPath());
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));

        // opening it fails to unzip: the package stays for the next opening
        tap(books, "Kundenmagazin Winter");
        // The tap started the reader with an intent; building the activity from that intent runs
        // the attempt to open the package.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, shadowOf(main(books)).getNextStartedActivity()).setup().get();
        // The progress layout is hidden once the attempt to open the package has ended.
        waitFor(() -> reader.findViewById(R.id.layout_reader_progress).getVisibility() == View.GONE, 10000);
        // The damaged archive is neither deleted nor reset, so the next opening tries again.
        assertTrue(zip.exists());
        assertEquals(Seltatec.StateInstallation.StateInstallationDownloaded, stored("magazin").getStateInstallation());
    }

    @Test
    public void aNewerVersionInTheIndexIsOfferedAsUpdateAndDeleteRemovesTheCatalog() throws Exception {
        AbsListView books = startLibrary();
        MainActivity main = main(books);
        Seltatec book = book(books, "Kundenmagazin Winter");
        row(books, "Kundenmagazin Winter").findViewById(R.id.textview_library_buy_single).performClick();
        AppTestSupport.completeDownloads();
        waitFor(() -> book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloaded, 10000);

        // The stub server now reports 1.1 for the magazine; the finally block resets it so later
        // tests see the default index.
        StubServer.setCatalogVersion("magazin", "1.1");
        try {
            sync(books);
            // A sync only marks the update; the local version stays at 1.0 until the new package
            // is installed.
            waitFor(() -> book.getStateGeneral() == Seltatec.StateGeneral.StateGeneralUpdateAvailable, 20000);
            assertEquals("1.0", book.getVersion());

            // a tap offers the update, which loads the new version
            tap(books, "Kundenmagazin Winter");
            // The update alert is found by its title text.
            alert(main, "Neue Version").getView().findViewById(R.id.button_alert_ok).performClick();
            idle();
            assertEquals(1, AppTestSupport.completeDownloads());
            waitFor(() -> book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloaded, 10000);
            // The stored version is written after installation, so it is polled separately from
            // the state.
            waitFor(() -> "1.1".equals(stored("magazin").getVersion()), 10000);
            assertEquals("1.1", book.getVersion());
        } finally {
            StubServer.setCatalogVersion("magazin", null);
        }

        // delete from the row's context menu, confirmed
        int position = AppTestSupport.catalogPosition(books, "Kundenmagazin Winter");
        View rowView = books.getAdapter().getView(position, null, books);
        // onContextItemSelected reads the row from the menu info, so this menu item supplies the
        // adapter info for the magazine row.
        AppTestSupport.activeFragment(main).onContextItemSelected(new RoboMenuItem() {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(rowView, position, position);
            }
        });
        idle();
        alert(main, "Möchten Sie den Katalog „Kundenmagazin Winter“ löschen?").getView().findViewById(R.id.button_alert_ok).performClick();
        idle();
        assertEquals(Arrays.asList("Hauptkatalog 2026", "Lichtkatalog Premium", "Partnerkatalog Industrie"), titles(books));
        // Deleting removes the database entry, the unpacked folder and the zip.
        assertNull(stored("magazin"));
        assertFalse(new java.io.File(app().booksDirectory, "magazin").exists());
        assertFalse(new java.io.File(app().booksDirectory, "magazin.zip").exists());
    }

    @Test
    public void aCatalogThatNeedsAPermissionStaysLockedWithoutIt() {
        AbsListView books = startLibrary();
        MainActivity main = main(books);

        // without login the tap asks for it and nothing loads
        row(books, "Partnerkatalog Industrie").findViewById(R.id.textview_library_buy_single).performClick();
        idle();
        LoginDialogFragment login = AppTestSupport.dialog(main, LoginDialogFragment.class);
        assertNotNull(login);
        // Closing the login dialog must not start a download.
        login.dismiss();
        idle();
        assertEquals(0, downloadRequests());

        // a user without the permission is refused
        AppTestSupport.login(main, "2", "100002", "erika", "pass/wort");
        assertNotNull(app().userManager.getCurrentUser());
        row(books, "Partnerkatalog Industrie").findViewById(R.id.textview_library_buy_single).performClick();
        idle();
        assertEquals(0, downloadRequests());
        assertEquals(Seltatec.StateInstallation.StateInstallationPending, book(books, "Partnerkatalog Industrie").getStateInstallation());

        // with the permission it loads
        app().userManager.logout();
        // Logging out first lets the second user replace the first.
        AppTestSupport.login(main, "1", "100001", "max", "geheim");
        row(books, "Partnerkatalog Industrie").findViewById(R.id.textview_library_buy_single).performClick();
        idle();
        // The single request shows that the permission alone unlocked the download.
        assertEquals(1, downloadRequests());
    }
}
