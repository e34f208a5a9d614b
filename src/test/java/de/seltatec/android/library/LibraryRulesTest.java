/*
 * Checks three library rules: the database manager's version comparison, bitmap scaling that keeps
 * the aspect ratio, and how a failed package download is rolled back. The first two call the
 * helpers directly on the running app. The third starts the library through LibraryTest's helpers
 * and points a catalog at a package the stub server does not have. It then finishes the queued
 * download through AppTestSupport and waits until the in-memory state, the toast, the stored row
 * and the row's button label all agree.
 */
package de.seltatec.android.library;

import static de.seltatec.android.AppTestSupport.app;
import static de.seltatec.android.AppTestSupport.idle;
import static de.seltatec.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.AbsListView;

import de.seltatec.android.AppTestSupport;
import de.seltatec.android.core.database.DatabaseManager;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void versionsCompareByTheirFirstTwoNumbers() {
        DatabaseManager db = app().databaseManager;
        // Parts compare as numbers, not as text: 10 is greater than 9, although "1.10" sorts
        // before "1.9" as a string.
        assertTrue(db.isVersionNewer("1.10", "1.9"));
        assertFalse(db.isVersionNewer("1.9", "1.10"));
        assertTrue(db.isVersionNewer("2.0", "1.99"));
        assertFalse(db.isVersionNewer("1.0", "1.0"));
        // A third part is ignored, so 1.2.7 counts as equal to 1.2 and is therefore not newer.
        assertFalse(db.isVersionNewer("1.2.7", "1.2"));
        // The OrEqual variant differs from isVersionNewer only when both versions are equal.
        assertTrue(db.isVersionNewerOrEqual("1.0", "1.0"));
        assertFalse(db.isVersionNewerOrEqual("1.0", "1.1"));
    }

    @Test
    public void coversAreScaledIntoTheirBoxKeepingTheirShape() {
        // a portrait cover fits a square box by its height
        Bitmap scaled = ImageUtils.scaleBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 100, 100);
        // A 100x200 bitmap in a 100x100 box: the height limits, so the factor is 100/200 = 0.5 and
        // the width becomes 100 * 0.5 = 50.
        assertEquals(50, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
    }

    @Test
    public void aFailedDownloadGoesBackToNotInstalledAndSaysSo() throws Exception {
        AbsListView books = LibraryTest.startLibrary();
        Seltatec book = LibraryTest.book(books, "Hauptkatalog 2026");
        // the package is gone from the server
        book.setZipFile(book.getZipFile().replace("hauptkatalog.zip", "entfernt.zip"));
        LibraryTest.row(books, "Hauptkatalog 2026").findViewById(R.id.textview_library_buy_single).performClick();
        idle();
        assertEquals(Seltatec.StateInstallation.StateInstallationDownloading, book.getStateInstallation());

        // Exactly one download was queued by the click, and this finishes it.
        assertEquals(1, AppTestSupport.completeDownloads());
        // The failure is handled asynchronously, so the state is polled for up to 10000 ms rather
        // than asserted at once.
        waitFor(() -> book.getStateInstallation() == Seltatec.StateInstallation.StateInstallationPending, 10000);
        waitFor(() -> "Download von Hauptkatalog 2026 fehlgeschlagen".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The rollback reaches the database row as well, not only the object in the adapter.
        assertEquals(Seltatec.StateInstallation.StateInstallationPending, LibraryTest.stored("hauptkatalog").getStateInstallation());
        // A freshly built row shows the load label again.
        assertEquals("Laden", ((android.widget.TextView) LibraryTest.row(books, "Hauptkatalog 2026").findViewById(R.id.textview_library_buy_single)).getText().toString());
    }
}
