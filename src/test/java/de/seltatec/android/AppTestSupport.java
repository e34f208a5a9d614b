package de.seltatec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.common.AlertDialogFragment;
import de.seltatec.android.view.R;
import de.seltatec.android.view.navigationmenu.NavigationMenuItem;
import de.seltatec.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Shared test support: runs the app as Android starts it (launcher activity from the manifest,
 * then the main screen) against the stub server, opens menu entries and does the system's part
 * of downloads.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The cast fails with a ClassCastException if the manifest names a different application
     * class.
     */
    public static SeltatecAndroidApplication app() {
        return (SeltatecAndroidApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the stub server, launches the launcher activity and returns the main screen it
     * opens.
     */
    public static MainActivity startApp() {
        // The server must run before the launcher activity starts, since the app's first requests
        // go to it.
        StubServer.start();
        // the image loader keeps its running requests and memory cache in static fields; requests
        // of an earlier test never finish, and later ones for the same image would wait for them
        com.androidquery.callback.BitmapAjaxCallback.clearCache();
        // clearTasks is looked up by name at run time, so renaming it in the image loader breaks
        // only here, when the test runs.
        org.robolectric.util.ReflectionHelpers.callStaticMethod(com.androidquery.callback.BitmapAjaxCallback.class, "clearTasks");
        Context context = app();
        // The launcher class comes from the manifest, so a changed launcher is followed without
        // touching the tests. With no launcher activity the intent is null and the next lines
        // fail.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup() runs the activity through create, start and resume, as a real launch does.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        // the splash screen waits before it opens the main screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // getNextStartedActivity removes the intent it returns, so a second call would not see it
        // again.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null || !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the launcher did not open the main screen: " + next);
        }
        // The main screen is built from the splash's own intent, so any extras the splash passes
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs what the main screen posted while it was set up.
        idle();
        return main;
    }

    /**
     * Runs what is queued on the main thread.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main thread and the app's background tasks run until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // Wall-clock time, because the background tasks run on real threads. The condition is
        // checked at least once, even with a timeout of 0. It fails only after a failed check past
        // the end. With 10000 ms there are at most about 10000 / 20 = 500 rounds, and fewer when
        // idle() takes time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                // The pause gives the background threads time to run between checks of the main
                // thread.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Every adapter item is taken to be a NavigationMenuItem; any other item fails with a
     * ClassCastException.
     */
    public static List<NavigationMenuItem> menuItems(MainActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.actions)).getAdapter();
        List<NavigationMenuItem> items = new ArrayList<NavigationMenuItem>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((NavigationMenuItem) adapter.getItem(i));
        }
        return items;
    }

    /**
     * Titles of the menu entries (separators left out).
     */
    public static List<String> menuTitles(MainActivity activity) {
        List<String> titles = new ArrayList<String>();
        for (NavigationMenuItem item : menuItems(activity)) {
            if (item.getType() != NavigationMenuItem.NavigationMenuItemType.SEPARATOR) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    /**
     * Taps the menu entry with the given title, as a user does from the opened menu.
     */
    public static void openMenuEntry(MainActivity activity, String title) {
        // With duplicate titles the first entry wins. A null title throws a NullPointerException.
        ListView list = (ListView) activity.findViewById(R.id.actions);
        List<NavigationMenuItem> items = menuItems(activity);
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(items.get(i).getTitle())) {
                // The menu button is pressed first, so the click comes from the opened menu as it
                // does for a user.
                activity.findViewById(R.id.image_button_navigation_menu).performClick();
                // The row view is built fresh from the adapter; the position doubles as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                // Pending fragment transactions are executed so the new content fragment is in
                // place on return. The idle after it runs what that fragment posts.
                activity.getSupportFragmentManager().executePendingTransactions();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title + " in " + menuTitles(activity));
    }

    /**
     * The fragment shown in the content area.
     */
    public static Fragment activeFragment(MainActivity activity) {
        // Null while nothing is shown in the content area.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The shown dialog fragment of the given class, or null.
     */
    public static <T extends DialogFragment> T dialog(MainActivity activity, Class<T> type) {
        // getFragments may return null, so this is checked. Fragments that were removed but are
        // still listed are skipped via isAdded. The first match in list order is returned.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (type.isInstance(f) && f.isAdded()) {
                    return type.cast(f);
                }
            }
        }
        return null;
    }

    /**
     * The shown alert dialog that holds the text.
     */
    public static AlertDialogFragment alert(MainActivity activity, String text) {
        // Unlike dialog(), this fails instead of returning null. The text must equal one whole
        // trimmed text; a part of a text does not match.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment && f.isAdded() && visibleTexts(f.getView()).contains(text)) {
                return (AlertDialogFragment) f;
            }
        }
        throw new AssertionError("no alert with " + text);
    }

    /**
     * Texts of the shown text views under the view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<String>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * Depth-first in child order. An invisible or gone view is skipped together with its children,
     * so hidden parents hide their texts. Texts are trimmed, and blank ones are dropped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Does the system's part of the downloads the app enqueued with DownloadManager (Robolectric's
     * does not download): fetches each pending request's URI with its headers into its
     * destination, marks it successful (or failed on an HTTP error) and sends
     * ACTION_DOWNLOAD_COMPLETE. Returns the number of downloads handled.
     */
    public static int completeDownloads() throws IOException {
        Context context = app();
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        int handled = 0;
        int found = 0;
        // Request ids are probed from 0 until every stored request is found. Requests with ids of
        // 10000 and up are never reached.
        for (long id = 0; found < manager.getRequestCount() && id < 10000; id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) {
                continue;
            }
            found++;
            ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
            // Finished requests are skipped, so calling this again handles only downloads enqueued
            // since.
            if (shadow.getStatus() == DownloadManager.STATUS_SUCCESSFUL || shadow.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
            for (Pair<String, String> header : shadow.getRequestHeaders()) {
                connection.setRequestProperty(header.first, header.second);
            }
            // Any code other than 200 marks the download failed, without reading the body.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                File destination = new File(shadow.getDestination().getPath());
                // Fails with a NullPointerException if the destination path has no parent
                // directory.
                destination.getParentFile().mkdirs();
                long size = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end, which stops the loop; the buffer is never empty,
                    // so 0 does not occur.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        size += n;
                    }
                }
                // Total size and bytes so far are both set, so a status query reports the file as
                // complete.
                shadow.setTotalSize(size);
                shadow.setBytesSoFar(size);
                shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                shadow.setStatus(DownloadManager.STATUS_FAILED);
            }
            connection.disconnect();
            // The completion broadcast goes out for failed downloads too, as the system sends it
            // either way.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            handled++;
        }
        // Delivers the broadcasts to the app's receivers before returning.
        idle();
        return handled;
    }

    /**
     * Logs in as a user does: opens the login entry of the menu, fills the shown dialog (the
     * organisation by its id, empty strings leave a field empty) and taps "Anmelden"; returns when
     * the dialog has closed or a message was shown.
     */
    public static void login(MainActivity activity, String organisation, String customer, String user, String password) {
        openMenuEntry(activity, "Anmeldung");
        DialogFragment dialog = dialog(activity, de.seltatec.android.view.login.LoginDialogFragment.class);
        android.app.Dialog window = dialog.getDialog();
        // An organisation id that is not in the list gives index -1, and Math.max turns that into
        // the first organisation.
        java.util.List<String> ids = java.util.Arrays.asList(activity.getResources().getStringArray(R.array.organisation_ids_array));
        ((android.widget.Spinner) window.findViewById(R.id.spinner_login_organizations)).setSelection(Math.max(0, ids.indexOf(organisation)));
        ((TextView) window.findViewById(R.id.edit_customernumber)).setText(customer);
        ((TextView) window.findViewById(R.id.edit_usernumber)).setText(user);
        ((TextView) window.findViewById(R.id.edit_password)).setText(password);
        // Toasts are counted before the tap, so only toasts raised by this login end the wait.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        window.findViewById(R.id.login_button_save).performClick();
        // Ends on success (dialog closed), on a toast, or on the dialog's own error text.
        waitFor(() -> !dialog.isAdded() || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts
                || ((TextView) window.findViewById(R.id.text_error)).getVisibility() == View.VISIBLE, 20000);
    }

    /**
     * Opens the product search entry, enters the term and sends it as the keyboard's send key
     * does; returns the result list once results or a message came.
     */
    public static ListView searchProducts(MainActivity activity, String term) {
        openMenuEntry(activity, "Produktsuche");
        android.widget.EditText field = (android.widget.EditText) activity.findViewById(R.id.textfield_product_search);
        ListView list = (ListView) activity.findViewById(R.id.productsearch_listview_products);
        field.setText(term);
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        // Sends the editor action the keyboard's send key would send, which starts the search.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // A list that already holds rows from an earlier search ends the wait at once.
        waitFor(() -> list.getAdapter().getCount() > 0 || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts, 20000);
        return list;
    }

    /**
     * Opens a catalog as a user does: starts the app, taps the "+" of the catalog's row in the
     * library (download; the system's part done here), then taps the row and returns the reader
     * it opens once the package is unzipped and the first page is shown.
     */
    public static de.seltatec.android.view.reader.ReaderActivity openCatalog(String title) {
        MainActivity main = startApp();
        android.widget.AbsListView books = (android.widget.AbsListView) main.findViewById(R.id.library_listview_books);
        // The library fills its list asynchronously, so the row is waited for.
        waitFor(() -> catalogPosition(books, title) >= 0, 10000);
        int position = catalogPosition(books, title);
        // The same book instance is polled below for its installation state.
        de.seltatec.android.model.book.Seltatec book = (de.seltatec.android.model.book.Seltatec) books.getAdapter().getItem(position);
        // The "+" is clicked on a freshly built row view. This relies on getView attaching the
        // listener.
        books.getAdapter().getView(position, null, books).findViewById(R.id.image_icon_plus).performClick();
        idle();
        try {
            // Wrapped so that callers of openCatalog need not declare IOException.
            completeDownloads();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        waitFor(() -> book.getStateInstallation() == de.seltatec.android.model.book.Seltatec.StateInstallation.StateInstallationDownloaded
                && new File(app().booksDirectory, book.getId() + ".zip").exists(), 10000);
        idle();
        // The position is looked up again, since the list may have been refilled during the
        // download.
        position = catalogPosition(books, title);
        books.performItemClick(books.getAdapter().getView(position, null, books), position, position);
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        de.seltatec.android.view.reader.ReaderActivity reader = Robolectric.buildActivity(de.seltatec.android.view.reader.ReaderActivity.class, open).setup().get();
        TextView pageField = (TextView) reader.findViewById(R.id.edittext_reader_goto_page);
        // The reader is ready once the page field shows page 1 ("1/" followed by the page count)
        // and accepts input.
        waitFor(() -> pageField.getText().toString().startsWith("1/") && pageField.isEnabled(), 20000);
        return reader;
    }

    /**
     * Returns the first row whose title matches, or -1 when there is no match or no adapter yet.
     */
    public static int catalogPosition(android.widget.AbsListView books, String title) {
        ListAdapter adapter = books.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (title.equals(((de.seltatec.android.model.book.Seltatec) adapter.getItem(i)).getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
