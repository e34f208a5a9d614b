package de.seltatec.android.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import de.seltatec.android.AppTestSupport;
import de.seltatec.android.view.R;
import de.seltatec.android.view.epubreader.EpubReaderActivity;
import de.seltatec.android.view.reader.ReaderActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The EPUB reader's Java side: the catalog's article opens it, the page gets the book's folder and
 * each control calls its function of the page (the page itself, assets/epubreader/index.html,
 * runs in a browser, not here).
 */
@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {

    /** What index.html hands over for the stub's EPUB. */
    private static final String CHAPTERS = "[{\"label\":\"Energie sparen im Winter\",\"cfi\":\"epubcfi(/6/2!/4)\",\"href\":\"kapitel1.xhtml\"},"
            + "{\"label\":\"Smart Home im Altbau\",\"cfi\":\"epubcfi(/6/4!/4)\",\"href\":\"kapitel2.xhtml\"},"
            + "{\"label\":\"Lichtplanung für Büros\",\"cfi\":\"epubcfi(/6/6!/4)\",\"href\":\"kapitel3.xhtml\"}]";

    /**
     * Both fields are set in the test before any helper below is called, since every helper reads
     * the page's last script through page.
     */
    private EpubReaderActivity epub;
    private ShadowWebView page;

    /** The last script given to the page; JSON quoting writes "/" as "\\/", which JavaScript reads as "/". */
    private String js() {
        return page.getLastLoadedUrl().replace("\\/", "/");
    }

    /**
     * Clicks the control and idles the app so that work the click posted has run, then returns the
     * script the page was last given.
     */
    private String afterClick(int id) {
        epub.findViewById(id).performClick();
        AppTestSupport.idle();
        return js();
    }

    /**
     * A tap is a DOWN and an UP at the same spot, 50 ms apart, at height 100. Idling the main
     * looper for a second lets work the tap handling posted with a delay run before the script is
     * read.
     */
    private String afterTap(float x) {
        long t = SystemClock.uptimeMillis();
        epub.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        epub.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return js();
    }

    /**
     * Looks the bridge method up by the runtime classes of the arguments, so it only finds methods
     * whose parameters are exactly those classes. An int parameter is missed, because an Integer
     * argument does not match it, and a null argument fails at getClass.
     */
    private void callPage(String method, Object... args) throws Exception {
        Object bridge = page.getJavascriptInterface("JSInterface");
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
        }
        Method m = bridge.getClass().getMethod(method, types);
        // This lets the call go through even when the bridge's class is not public.
        m.setAccessible(true);
        m.invoke(bridge, args);
        AppTestSupport.idle();
    }

    @Test
    public void articleOpensTheEpubAndTheControlsDriveThePage() throws Exception {
        ReaderActivity reader = AppTestSupport.openCatalog("Kundenmagazin Winter");
        reader.findViewById(R.id.button_reader_articles).performClick();
        AppTestSupport.idle();
        ViewPager pager = (ViewPager) reader.findViewById(R.id.readerpager);
        Object bridge = shadowOf((WebView) pager.findViewWithTag("page0")).getJavascriptInterface("JSInterface");
        // The bridge is called as the catalog page would call it. This method takes two ints,
        // which callPage's lookup would not match.
        bridge.getClass().getMethod("hotspotArticleClicked", int.class, int.class).invoke(bridge, 0, 0);
        AppTestSupport.idle();
        Intent intent = shadowOf(reader).getNextStartedActivity();
        ActivityController<EpubReaderActivity> controller = Robolectric.buildActivity(EpubReaderActivity.class, intent).setup();
        epub = controller.get();
        WebView webView = (WebView) epub.findViewById(R.id.webview_epub);
        page = shadowOf(webView);

        // the package's EPUB was unzipped beside the pages; the page gets its folder
        String folder = AppTestSupport.app().booksDirectory + "/magazin/epub/";
        // The EPUB has been unzipped on disk before the page is asked to read it.
        assertTrue(new File(folder, "OEBPS/content.opf").exists());
        assertEquals("file:///android_asset/epubreader/index.html", page.getLastLoadedUrl());
        // the page may read the book's files, but no file page may send them to another origin
        assertTrue(webView.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        // The shadow WebView never finishes loading by itself, so the test reports the finished
        // page the way the WebView would. Only then is loadEpub sent.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // The folder keeps its trailing "/". The third to fifth arguments are the font, font size
        // and line height, here empty, 0.0 and 2.0, and they change after the settings below.
        assertEquals("javascript:loadEpub(\"file://" + folder + "\", 0, \"\", 0.0, 2.0);", js());
        // ready: the article's chapter is shown
        callPage("ready");
        assertEquals("javascript:gotoPage(\"kapitel1\");", js());

        // chapters: asked from the page, listed, a tap shows the chapter
        assertEquals("javascript:getToc();", afterClick(R.id.button_reader_chapters));
        // The table of contents arrives as one JSON string, which callPage passes as a String.
        callPage("initializeChapters", CHAPTERS);
        assertEquals(View.VISIBLE, epub.findViewById(R.id.layout_reader_chapters).getVisibility());
        ListView chapters = (ListView) epub.findViewById(R.id.listview_reader_chapters);
        assertEquals(3, chapters.getAdapter().getCount());
        View row = chapters.getAdapter().getView(1, null, chapters);
        assertEquals("Smart Home im Altbau", ((TextView) row.findViewById(R.id.textview_epubreader_chapters_title)).getText().toString());
        // The chapter's cfi loses its wrapper: "epubcfi(/6/4!/4)" is sent as "/6/4!/4".
        chapters.performItemClick(row, 1, 1);
        assertEquals("javascript:displayChapter(\"/6/4!/4\");", js());

        // pages: the right third turns forward, the left third back
        int width = epub.findViewById(R.id.layout_epubreader_content).getWidth();
        // Layout must have happened. Otherwise width is 0 and both taps land in the same place
        // instead of in the right third and the left third.
        assertTrue(width > 0);
        assertEquals("javascript:gotoNextPage();", afterTap(width - 5));
        assertEquals("javascript:gotoPreviousPage();", afterTap(5));

        // settings: night and day, font, font size, line height
        afterClick(R.id.button_reader_settings);
        assertEquals(View.VISIBLE, epub.findViewById(R.id.layout_epubreader_settings).getVisibility());
        assertEquals("javascript:setModeNight();", afterClick(R.id.button_epubreader_mode_night));
        assertEquals("javascript:setModeDay();", afterClick(R.id.button_epubreader_mode_day));
        ViewPager fonts = (ViewPager) epub.findViewById(R.id.viewpage_epubreader_font);
        // The font pager's item at position 1 is the Georgia entry.
        View georgia = (View) fonts.getAdapter().instantiateItem(fonts, 1);
        georgia.performClick();
        // The font, font size and line height scripts carry no trailing ";", unlike the other
        // calls.
        assertEquals("javascript:setFont(\"Georgia\")", js());
        ((SeekBar) epub.findViewById(R.id.seekbar_epubreader_font_size)).setProgress(3);
        assertEquals("javascript:setFontSize(2.0)", js());
        ((SeekBar) epub.findViewById(R.id.seekbar_epubreader_line_height)).setProgress(4);
        assertEquals("javascript:setLineHeight(8.0)", js());

        // back in the reader after another app: the page is loaded anew and gets the book again
        controller.pause().resume();
        assertEquals("file:///android_asset/epubreader/index.html", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        // The settings chosen above are carried into the new load: "Georgia", 2.0, 8.0. Only the
        // start of the script is checked, and the actual script is the failure message.
        assertTrue(js(), js().startsWith("javascript:loadEpub(\"file://" + folder + "\", 0, \"Georgia\", 2.0, 8.0"));

        // close
        epub.findViewById(R.id.image_button_reader_back).performClick();
        assertTrue(epub.isFinishing());
    }
}
