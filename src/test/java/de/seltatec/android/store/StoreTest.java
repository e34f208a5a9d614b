/*
 * Tests buying a priced catalog from the library under Robolectric. Each test starts the library
 * through LibraryTest, works with the "Lichtkatalog Premium" entry and checks its info page, the
 * book's flags and installation state, and the number of DownloadManager requests. Billing results
 * are read from log lines under the SELTATEC tag or set through IabHelper's static purchase list.
 * The @After method clears that list so that no purchase carries over into the next test.
 */
package de.seltatec.android.store;

import static de.seltatec.android.AppTestSupport.app;
import static de.seltatec.android.AppTestSupport.idle;
import static de.seltatec.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import de.seltatec.android.AppTestSupport;
import de.seltatec.android.core.events.StorePurchasesUpdatedEvent;
import de.seltatec.android.core.utils.billing.IabHelper;
import de.seltatec.android.library.LibraryTest;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /** Counts the purchase updates the store posts on the event bus. */
    public static class PurchaseUpdates {
        /**
         * Gets one entry per event, holding the purchase list as posted; the test reads only its
         * size.
         */
        public final List<List<String>> received = new ArrayList<List<String>>();

        /**
         * EventBus calls a method named onEvent on each registered subscriber for events of the
         * matching parameter type.
         */
        public void onEvent(StorePurchasesUpdatedEvent event) {
            received.add(event.getPurchases());
        }
    }

    @After
    public void forgetPurchases() {
        IabHelper.clearPurchases();
    }

    /**
     * Counts every request handed to the DownloadManager shadow since the test began.
     */
    static int downloadRequests() {
        return shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    /**
     * Substring match: true on the first message under the SELTATEC tag that contains the text.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SELTATEC")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads all stored books into a fresh map and reads the stored paid flag; an id that was never
     * stored throws NullPointerException.
     */
    static boolean storedPaid(String id) {
        Map<String, Seltatec> books = new HashMap<String, Seltatec>();
        app().databaseManager.loadBooks(books);
        return books.get(id).isPurchased();
    }

    @Test
    public void buyingAPricedCatalogEndsInTheStoresNotAvailableAndItStaysLocked() {
        AbsListView books = LibraryTest.startLibrary();
        MainActivity main = (MainActivity) books.getContext();
        // restoring the purchases after the index sync finds no billing
        waitFor(() -> logged("in-app billing not available - skipping purchase restore"), 10000);
        AppTestSupport.login(main, "1", "100001", "max", "geheim");

        LibraryTest.tap(books, "Lichtkatalog Premium");
        View page = AppTestSupport.activeFragment(main).getView();
        String price = ((TextView) page.findViewById(R.id.textview_library_info_single)).getText().toString();
        // The price part comes after " | " and uses a no-break space before the euro sign; on
        // failure, the message shows the actual text.
        assertTrue(price, price.endsWith(" | 4,99\u00a0€"));
        TextView buy = (TextView) page.findViewById(R.id.button_library_buy_single);
        assertEquals("Kaufen", buy.getText().toString());

        buy.performClick();
        idle();
        // Without billing, the click only logs: the book stays unpaid and pending, nothing is
        // downloaded and the label is unchanged.
        assertTrue(logged("in-app billing not available - skipping transaction"));
        Seltatec book = LibraryTest.book(books, "Lichtkatalog Premium");
        assertFalse(book.isPurchased());
        assertEquals(Seltatec.StateInstallation.StateInstallationPending, book.getStateInstallation());
        assertEquals(0, downloadRequests());
        assertEquals("Kaufen", buy.getText().toString());
    }

    @Test
    public void aPurchaseSetThroughTheStandInMarksTheCatalogPaidAndDownloadable() {
        // Set before the library starts, so the restore after the first index sync finds this
        // purchase.
        IabHelper.setPurchase("lichtkatalog");
        PurchaseUpdates updates = new PurchaseUpdates();
        // Registered before the first sync so that no event is missed; the finally block
        // unregisters it even when an assertion fails, so the default bus stays free of it.
        de.greenrobot.event.EventBus.getDefault().register(updates);
        try {
            AbsListView books = LibraryTest.startLibrary();
            MainActivity main = (MainActivity) books.getContext();
            Seltatec book = LibraryTest.book(books, "Lichtkatalog Premium");
            // the purchases restored after the index sync
            waitFor(book::isPurchased, 10000);
            assertTrue(storedPaid("lichtkatalog"));

            // a later sync keeps the paid flag, though the index carries none
            IabHelper.clearPurchases();
            int before = updates.received.size();
            // Triggers a sync through the fragment's menu handler, using an item whose title is
            // the sync icon path; a new purchase event marks the end of the sync and the restore.
            AppTestSupport.activeFragment(main).onOptionsItemSelected(new RoboMenuItem().setTitle("menu/icon_sync.svg"));
            waitFor(() -> updates.received.size() > before, 20000);
            assertTrue(book.isPurchased());

            LibraryTest.tap(books, "Lichtkatalog Premium");
            View page = AppTestSupport.activeFragment(main).getView();
            TextView buy = (TextView) page.findViewById(R.id.button_library_buy_single);
            assertEquals("Laden", buy.getText().toString());
            // A paid book shows no '|' separator, meaning no price part is displayed.
            assertEquals(String.valueOf(((TextView) page.findViewById(R.id.textview_library_info_single)).getText()).indexOf('|'), -1);

            AppTestSupport.login(main, "1", "100001", "max", "geheim");
            buy.performClick();
            idle();
            // Exactly one download request is made for the paid catalog.
            assertEquals(1, downloadRequests());
            assertEquals(Seltatec.StateInstallation.StateInstallationDownloading, book.getStateInstallation());
        } finally {
            de.greenrobot.event.EventBus.getDefault().unregister(updates);
        }
    }

    @Test
    public void aRunningPurchaseShowsItsProgressInPlaceOfTheBuyButton() {
        AbsListView books = LibraryTest.startLibrary();
        MainActivity main = (MainActivity) books.getContext();
        LibraryTest.tap(books, "Lichtkatalog Premium");
        View page = AppTestSupport.activeFragment(main).getView();
        Seltatec book = LibraryTest.book(books, "Lichtkatalog Premium");

        // The flag is set directly, and notifyBookUpdated makes the open page redraw from it.
        book.setPurchasing(true);
        app().libraryProvider.notifyBookUpdated(book.getId());
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.button_library_buy_single).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.progress_library_buy_single).getVisibility());

        book.setPurchasing(false);
        app().libraryProvider.notifyBookUpdated(book.getId());
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.button_library_buy_single).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progress_library_buy_single).getVisibility());
        // the subscription section needs working billing
        assertEquals(View.GONE, page.findViewById(R.id.layout_library_subscription).getVisibility());
    }
}
