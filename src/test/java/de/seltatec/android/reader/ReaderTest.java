/*
 * Each test opens a catalog through the support helper, keeps the ReaderActivity it returns and
 * drives it as a user would. It clicks toolbar buttons, taps adapter rows, types into the
 * go-to-page dialog, swipes the pager and makes the same bridge calls that hotspot markup makes.
 * Results are read back from the page field ("current/total"), the pager position, the markup
 * loaded into page WebViews, toasts, dialog fragments found by tag and intents the reader started.
 * Helpers call idle after each action so posted work settles first, and intents are consumed
 * oldest first, so the order of taps and reads matters.
 */
package de.seltatec.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.seltatec.android.AppTestSupport;
import de.seltatec.android.model.hotspots.HotspotProductDetail;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.html.ExternalWebViewActivity;
import de.seltatec.android.view.media.VideoPlayerActivity;
import de.seltatec.android.view.reader.GotoPageDialogFragment;
import de.seltatec.android.view.reader.ReaderActivity;
import de.seltatec.android.view.reader.hotspots.HotspotProductDetailDialogFragment;
import de.seltatec.android.view.reader.hotspots.HotspotVideoPlayerDialogFragment;
import de.seltatec.android.view.reader.slideshow.SlideshowActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The reader, reached as a user reaches it: the library downloads the catalog from the stub
 * server, a tap on it opens the reader, which unzips the package and shows page 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * Each test assigns this before calling any helper that reads views.
     */
    private ReaderActivity reader;

    /**
     * Returns the reader's position text, for example "3/4" for the third of four pages, which
     * most tests use to check where the reader is.
     */
    private String pageField() {
        return ((EditText) reader.findViewById(R.id.edittext_reader_goto_page)).getText().toString();
    }

    /**
     * Clicks a view of the reader by id and lets the resulting work run.
     */
    private void click(int id) {
        reader.findViewById(id).performClick();
        AppTestSupport.idle();
    }

    /**
     * Builds the row view fresh from the adapter, so rows that are not on screen can be tapped;
     * the position doubles as the id.
     */
    private static void tap(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.idle();
    }

    /** Calls the page's JavaScript bridge of the shown page as the hotspot div's onclick does. */
    private void tapHotspotDiv(String method, int pageIndex, int index) throws Exception {
        // Page WebViews are tagged "page" plus their pager item, so the shown page is found from
        // the current item.
        ViewPager pager = (ViewPager) reader.findViewById(R.id.readerpager);
        WebView page = (WebView) pager.findViewWithTag("page" + pager.getCurrentItem());
        // The bridge is looked up under the name the page markup uses and called by reflection
        // with the page index and hotspot index, both zero-based, as an (int, int) method.
        Object bridge = shadowOf(page).getJavascriptInterface("JSInterface");
        Method m = bridge.getClass().getMethod(method, int.class, int.class);
        m.invoke(bridge, pageIndex, index);
        AppTestSupport.idle();
    }

    /**
     * Returns and removes the oldest started intent not yet read; each test reads them in the
     * order the taps produced them.
     */
    private Intent nextStarted() {
        return shadowOf(reader).getNextStartedActivity();
    }

    @Test
    public void catalogOpensAtPageOne() {
        // Opening goes through the library, downloading and unzipping the package before the
        // reader shows page 1.
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        // Page field reads 1/4: the first of four pages.
        assertEquals("1/4", pageField());
        ViewPager pager = (ViewPager) reader.findViewById(R.id.readerpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        // the page shows its picture from the unzipped package, with its hotspots, in well-formed markup
        String html = shadowOf((WebView) pager.findViewWithTag("page0")).getLastLoadDataWithBaseURL().data;
        // The page markup points at the big preview image of page 1, and that file exists in the
        // books directory after unzipping.
        assertTrue(html, html.contains("/hauptkatalog/preview/big/1.jpg"));
        assertTrue(new File(AppTestSupport.app().booksDirectory, "hauptkatalog/preview/big/1.jpg").exists());
        // Splitting on the first page's call pattern yields one more piece than there are calls,
        // so 4 pieces means 3 hotspots on page index 0.
        assertEquals(3, html.split("hotspotClicked\\(0,").length - 1);
        // Equal piece counts for opening and closing div tags mean every div on the page is
        // closed.
        assertEquals(html.split("<div").length, html.split("</div>").length);
        // Both buttons are enabled because this catalog has chapters and hotspots.
        assertTrue(reader.findViewById(R.id.button_reader_chapters).isEnabled());
        assertTrue(reader.findViewById(R.id.button_reader_hotspots).isEnabled());
    }

    /** A swipe: the pager settles on the item, the frames of its scroll run to the end. */
    private static void swipeTo(ViewPager pager, int item) {
        // A smooth scroll starts an animation; advancing the main looper by a second runs its
        // posted frames.
        pager.setCurrentItem(item, true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // With nothing drawing in the test, computeScroll is called by hand so the pager finishes
        // its scroll and reports the settled page.
        pager.computeScroll();
        pager.computeScroll();
        AppTestSupport.idle();
    }

    @Test
    public void swipingTurnsThePages() {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.readerpager);
        // Swiping to item 1 and back checks both directions of the page field update.
        swipeTo(pager, 1);
        assertEquals("2/4", pageField());
        swipeTo(pager, 0);
        assertEquals("1/4", pageField());
    }

    private void gotoPage(String typed) {
        // Clicking the page field opens the go-to-page dialog under the tag "gotoDialog".
        click(R.id.edittext_reader_goto_page);
        GotoPageDialogFragment dialog = (GotoPageDialogFragment) reader.getSupportFragmentManager().findFragmentByTag("gotoDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.edittext_reader_goto_pagenumber)).setText(typed);
        dialog.getDialog().findViewById(R.id.button_reader_goto_save).performClick();
        AppTestSupport.idle();
        // The dialog closes after saving for every input, including refused ones.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void goToPageOpensTheTypedPage() {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        gotoPage("3");
        assertEquals("3/4", pageField());
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.readerpager)).getCurrentItem());
    }

    @Test
    public void pageNumbersOutsideTheBookStayInsideAndNonNumbersAreRefused() {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        // Nine lies past the last of four pages and lands on 4; zero lands on 1.
        gotoPage("9");
        assertEquals("4/4", pageField());
        gotoPage("0");
        assertEquals("1/4", pageField());
        // Going to 3 first gives a known page, so the refused word leaves the field at 3/4.
        gotoPage("3");
        gotoPage("drei");
        assertEquals("3/4", pageField());
    }

    @Test
    public void inLandscapeTheLastTwoPagesOfAnOddCountShareTheLastSpread() {
        // The qualifier must be set before opening so the reader starts in landscape, where each
        // pager item is a spread.
        RuntimeEnvironment.setQualifiers("+land");
        reader = AppTestSupport.openCatalog("Kundenmagazin Winter");
        ViewPager pager = (ViewPager) reader.findViewById(R.id.readerpager);
        // This catalog's three pages make two spreads: page 1 alone, then pages 2 and 3 together.
        assertEquals(2, pager.getAdapter().getCount());
        // Typing page 3 selects its spread, item 1, whose markup shows both of its page images.
        gotoPage("3");
        String html = shadowOf((WebView) pager.findViewWithTag("page1")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("/magazin/preview/big/2.jpg") && html.contains("/magazin/preview/big/3.jpg"));
    }

    @Test
    public void thumbnailTapOpensItsPage() {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        // The pages button shows the thumbnails, one entry per page.
        click(R.id.button_reader_pages);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_reader_thumbnails).getVisibility());
        AdapterView<?> grid = (AdapterView<?>) reader.findViewById(R.id.listview_reader_thumbnails_single);
        assertEquals(4, grid.getAdapter().getCount());
        // Positions are zero-based, so thumbnail 3 opens page 4.
        tap(grid, 3);
        assertEquals("4/4", pageField());
    }

    @Test
    public void chapterTapOpensItsPage() {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        click(R.id.button_reader_chapters);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_reader_chapters).getVisibility());
        ListView chapters = (ListView) reader.findViewById(R.id.listview_reader_chapters);
        // Chapter row 2 is titled for the cables chapter, which starts on page 3.
        assertEquals(4, chapters.getAdapter().getCount());
        View row = chapters.getAdapter().getView(2, null, chapters);
        assertEquals("Kabel und Leitungen", ((TextView) row.findViewById(R.id.textview_reader_chapters_page_title)).getText().toString());
        tap(chapters, 2);
        assertEquals("3/4", pageField());
    }

    private ListView search(String term) {
        EditText field = (EditText) reader.findViewById(R.id.edittext_reader_search);
        ListView results = (ListView) reader.findViewById(R.id.listview_reader_search);
        // The toast count is taken before searching, so the wait ends on a hit or on a new toast,
        // never on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        field.setText(term);
        // The send action of the keyboard starts the search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppTestSupport.waitFor(() -> results.getAdapter().getCount() > 0 || ShadowToast.shownToastCount() > toasts, 10000);
        return results;
    }

    @Test
    public void searchListsThePagesOfAWordAndJumpsThere() {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        click(R.id.button_reader_search);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_reader_search).getVisibility());
        ListView results = search("LEITUNGEN");
        // The upper-case term still finds the chapter title, so matching ignores case.
        assertEquals(1, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("3", ((TextView) row.findViewById(R.id.textview_reader_search_page_number)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textview_reader_search_page_title)).getText().toString().contains("Kabel und Leitungen"));
        tap(results, 0);
        assertEquals("3/4", pageField());
    }

    @Test
    public void searchWithoutHitsSaysSo() {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        click(R.id.button_reader_search);
        ListView results = search("Gartenschlauch");
        assertEquals(0, results.getAdapter().getCount());
        // No hits leaves the list empty and says so with a toast.
        assertEquals("Keine Treffer gefunden", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotspotListShowsThePageHotspotsAndATapFollowsTheLink() {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        click(R.id.button_reader_hotspots);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.layout_reader_hotspots).getVisibility());
        AdapterView<?> grid = (AdapterView<?>) reader.findViewById(R.id.listview_reader_hotspots);
        List<String> titles = new ArrayList<String>();
        // Collects the title of each hotspot row for the shown page; the three rows match the
        // three hotspots counted in its markup.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textview_reader_hotspots_title)).getText().toString());
        }
        assertEquals(3, titles.size());
        assertEquals("Zu Kabel und Leitungen", titles.get(0));
        assertEquals("Info zu Artikelnr.: 1000001", titles.get(1));
        // the internal link leads to page 3
        tap(grid, 0);
        assertEquals("3/4", pageField());
    }

    @Test
    public void linksOpenTheWebViewOrTheSystem() throws Exception {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        // Page 2 is page index 1 in the bridge calls below.
        gotoPage("2");
        // http link: in-app web view
        tapHotspotDiv("hotspotClicked", 1, 0);
        Intent web = nextStarted();
        assertEquals(ExternalWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/pages/info.html", web.getStringExtra("URL_TO_LOAD"));
        // there, a link of the page to a local file is not loaded
        WebView view = (WebView) Robolectric.buildActivity(ExternalWebViewActivity.class, web).setup().get().findViewById(R.id.webview_html);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///sdcard/Download/info.html");
        assertEquals("http://127.0.0.1:8089/pages/info.html", shadowOf(view).getLastLoadedUrl());
        // mail link: the system
        tapHotspotDiv("hotspotClicked", 1, 1);
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:katalog@example.invalid", mail.getDataString());
        // JavaScript product detail: the part of its parameters before "|" in the web view
        tapHotspotDiv("hotspotClicked", 1, 2);
        assertEquals("http://127.0.0.1:8089/pages/info.html?artikel=1000002", nextStarted().getStringExtra("URL_TO_LOAD"));
    }

    @Test
    public void videoFromThePackagePlaysFullScreen() throws Exception {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        gotoPage("2");
        // Hotspot 3 plays a video from the unzipped package: the URI ends in the package media
        // path and the file exists on disk.
        tapHotspotDiv("hotspotClicked", 1, 3);
        Intent video = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        String uri = video.getStringExtra("VIDEO_URI");
        assertTrue(uri, uri.endsWith("/hauptkatalog/media/clip.mp4"));
        assertTrue(new File(android.net.Uri.parse(uri).getPath()).exists());
        // The player is built from the same intent and plays exactly that URI.
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        assertEquals(uri, shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void videoOnLargeScreensPlaysInADialogWithFullScreenButton() throws Exception {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        gotoPage("3");
        tapHotspotDiv("hotspotClicked", 2, 0);
        HotspotVideoPlayerDialogFragment dialog = (HotspotVideoPlayerDialogFragment) reader.getSupportFragmentManager().findFragmentByTag("popUpDialog");
        assertNotNull(dialog);
        assertEquals("http://127.0.0.1:8089/media/clip.mp4",
                shadowOf((android.widget.VideoView) dialog.getView().findViewById(R.id.video_view)).getVideoURIString());
        // The full-screen button starts the player activity with the same URL.
        dialog.getView().findViewById(R.id.button_video_fullscreen).performClick();
        Intent video = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/media/clip.mp4", video.getStringExtra("VIDEO_URI"));
    }

    @Test
    public void productPopupShowsTheProductAndAddsItToTheBasket() throws Exception {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        // Hotspot 1 of the first page opens the product dialog and records the hotspot on the app,
        // from which the product is read back.
        tapHotspotDiv("hotspotClicked", 0, 1);
        HotspotProductDetailDialogFragment dialog = (HotspotProductDetailDialogFragment) reader.getSupportFragmentManager().findFragmentByTag("popUpDialog");
        assertNotNull(dialog);
        assertEquals("Mantelleitung NYM-J 3x1,5 Ring 100m",
                ((TextView) dialog.getView().findViewById(R.id.textview_product_title)).getText().toString());
        assertEquals("1000001", ((HotspotProductDetail) AppTestSupport.app().currentHotspot).getProduct().getArticleNumber());
        // Counting positions before and after makes the check independent of what the basket held
        // before.
        int before = AppTestSupport.app().basketManager.getBasket().getPositions().size();
        dialog.getView().findViewById(R.id.button_productdetail_order).performClick();
        AppTestSupport.idle();
        assertEquals(before + 1, AppTestSupport.app().basketManager.getBasket().getPositions().size());
    }

    @Test
    public void slideshowShowsItsImagesWithCaptions() throws Exception {
        reader = AppTestSupport.openCatalog("Hauptkatalog 2026");
        // Hotspot 2 of the first page starts the slideshow activity, built here from that intent.
        tapHotspotDiv("hotspotClicked", 0, 2);
        Intent intent = nextStarted();
        assertEquals(SlideshowActivity.class.getName(), intent.getComponent().getClassName());
        SlideshowActivity slideshow = Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get();
        AppTestSupport.idle();
        // The title counts slides as "Bild n von 2" and follows the pager, as the change to item 1
        // shows.
        assertEquals("Bild 1 von 2", ((TextView) slideshow.findViewById(R.id.textview_main_title)).getText().toString());
        ViewPager pager = (ViewPager) slideshow.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Slide captions are tagged "caption" plus the slide index.
        assertNotNull(pager.findViewWithTag("caption0"));
        assertEquals("Lager", ((TextView) pager.findViewWithTag("caption0")).getText().toString());
        assertShowsPicture(pager);
        pager.setCurrentItem(1);
        AppTestSupport.idle();
        assertEquals("Bild 2 von 2", ((TextView) slideshow.findViewById(R.id.textview_main_title)).getText().toString());

        // slides of a page data file with only a url load their picture from the server
        gotoPage("2");
        // Hotspot 5 of page 2 is a slideshow whose page data gives only URLs, so the picture must
        // come from the server.
        tapHotspotDiv("hotspotClicked", 1, 5);
        SlideshowActivity online = Robolectric.buildActivity(SlideshowActivity.class, nextStarted()).setup().get();
        assertShowsPicture((ViewPager) online.findViewById(R.id.view_pager));
    }

    /**
     * The photo view is a sibling of the first caption in the same slide, and the check waits
     * until a bitmap has been set on it, since pictures load asynchronously.
     */
    private static void assertShowsPicture(ViewPager pager) {
        android.widget.ImageView photo = (android.widget.ImageView) ((View) pager.findViewWithTag("caption0").getParent())
                .findViewById(R.id.photoview_slideshow);
        AppTestSupport.waitFor(() -> photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable, 20000);
    }
}
