/*
 * Tests the news screen against the stub server's RSS and Atom feeds. Helpers open the menu entry,
 * wait until the sticky-header grid shows every feed item and the catalogs header, read the grid
 * back as header and title lines, and tap tiles by title. The screen tests check ordering,
 * switching a channel off, detail and teaser links, catalog tiles, and stored items shown with the
 * server stopped. The last three tests call the RSS and Atom parsers and the RSS channel data
 * source directly, on XML built in the test, and check the parsed fields and what the database
 * stores.
 */
package de.seltatec.android.news;

import static de.seltatec.android.AppTestSupport.activeFragment;
import static de.seltatec.android.AppTestSupport.alert;
import static de.seltatec.android.AppTestSupport.app;
import static de.seltatec.android.AppTestSupport.completeDownloads;
import static de.seltatec.android.AppTestSupport.idle;
import static de.seltatec.android.AppTestSupport.openMenuEntry;
import static de.seltatec.android.AppTestSupport.startApp;
import static de.seltatec.android.AppTestSupport.visibleTexts;
import static de.seltatec.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapterWrapper;

import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.news.News;
import de.seltatec.android.model.news.NewsCategory;
import de.seltatec.android.model.news.NewsChannel;
import de.seltatec.android.news.datasource.rss.NewsParserRss;
import de.seltatec.android.news.datasource.rss.SoneparNewsChannelDataSourceRss;
import de.seltatec.android.news.datasource.rss.SoneparNewsParserRss;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.html.ExternalWebViewActivity;
import de.seltatec.android.view.news.NewsDetailFragment;
import de.seltatec.android.view.news.NewsFragment;
import de.seltatec.android.view.reader.ReaderActivity;
import de.seltatec.stubserver.StubServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /** The feeds' items by channel header, newest first (RSS: stubs/data/news/rss.txt, Atom: atom.txt). */
    private static final List<String> FEEDS = Arrays.asList(
            "# Nachrichten", "Aktion LED-Lampen", "Neuer Katalog erschienen", "Messe Light + Building",
            "# Aktionen", "Geänderte Öffnungszeiten", "Schulung Smart Home", "Neue Produkte im Sortiment");

    private static StickyGridHeadersGridView grid(MainActivity main) {
        return (StickyGridHeadersGridView) main.findViewById(R.id.gridview);
    }

    /** What the grid shows: "# " and each header's channel, then the titles of its tiles. */
    private static List<String> shown(MainActivity main) {
        // The grid's adapter wraps a simple wrapper that knows the headers. Its positions count
        // only tiles, so position runs on across headers. For example, with three tiles under
        // header 0, header 1's first tile is at position 3.
        StickyGridHeadersGridView grid = grid(main);
        StickyGridHeadersSimpleAdapterWrapper adapter = (StickyGridHeadersSimpleAdapterWrapper) ((StickyGridHeadersBaseAdapterWrapper) grid
                .getAdapter()).getWrappedAdapter();
        List<String> texts = new ArrayList<String>();
        int position = 0;
        for (int h = 0; h < adapter.getNumHeaders(); h++) {
            // A header's first visible text is its channel name.
            texts.add("# " + visibleTexts(adapter.getHeaderView(h, null, grid)).get(0));
            for (int i = 0; i < adapter.getCountForHeader(h); i++) {
                texts.add(visibleTexts(adapter.getView(position++, null, grid)).get(0));
            }
        }
        return texts;
    }

    /** Opens the news entry of the menu and waits until both feeds and the catalogs are listed. */
    private static NewsFragment openNews(MainActivity main) {
        // the library has listed the catalogs
        waitFor(() -> !app().libraryProvider.getBooks().isEmpty(), 60000);
        openMenuEntry(main, "Aktuelles");
        // On timeout the error is thrown again with the grid's current lines, so a failure shows
        // what was listed.
        try {
            waitFor(() -> {
                List<String> shown = shown(main);
                // Both feeds' titles and the catalogs header must be present.
                return shown.containsAll(FEEDS) && shown.contains("# Kataloge");
            }, 60000);
        } catch (AssertionError e) {
            throw new AssertionError("news screen shows " + shown(main), e);
        }
        return (NewsFragment) activeFragment(main);
    }

    /** Taps the tile with the title, as the grid reports a tap (its positions include headers). */
    private static void tap(MainActivity main, String title) {
        // The outer adapter's positions include header rows. Items are matched as News by title,
        // and the outer position and id are passed as a real tap would pass them.
        StickyGridHeadersGridView grid = grid(main);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof News && title.equals(((News) item).getTitle())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
                idle();
                // Runs the transaction so the detail fragment is shown before the test reads it.
                main.getSupportFragmentManager().executePendingTransactions();
                return;
            }
        }
        // Fails with the grid's lines when no tile has that title.
        throw new AssertionError("no tile " + title + " in " + shown(main));
    }

    /** The screen lists the teaser and, per channel, the items of both feeds newest first and the catalogs. */
    @Test
    public void newsListsBothFeedsNewestFirstAndTheCatalogs() {
        MainActivity main = startApp();
        openNews(main);
        List<String> shown = shown(main);
        // The first 8 lines equal FEEDS exactly, which fixes both the channel order and
        // newest-first within each channel.
        assertEquals(FEEDS, shown.subList(0, 8));
        // The catalogs header follows directly after the feeds.
        assertEquals("# Kataloge", shown.get(8));
        assertTrue(shown.contains("Hauptkatalog 2026"));
        WebView teaser = (WebView) main.findViewById(R.id.webview_teaser);
        // The teaser web view loaded the teaser page.
        assertEquals("http://127.0.0.1:8089/pages/teaser.html", shadowOf(teaser).getLastLoadedUrl());
    }

    /** Without the channels in its settings the screen still opens, with the teaser and no items. */
    @Test
    public void newsWithoutChannelsInItsSettingsShowsTheTeaser() {
        MainActivity main = startApp();
        // The channel list is removed from component 2's settings before the screen opens.
        app().getAppComponent(2).getSettings().remove("NewsCategories");
        openMenuEntry(main, "Aktuelles");
        assertTrue(activeFragment(main) instanceof NewsFragment);
        // No tiles and no headers at all.
        assertEquals(0, grid(main).getAdapter().getCount());
        WebView teaser = (WebView) main.findViewById(R.id.webview_teaser);
        assertEquals("http://127.0.0.1:8089/pages/teaser.html", shadowOf(teaser).getLastLoadedUrl());
    }

    /** A deselectable channel switched off in the menu leaves the grid, and stays off on the next visit. */
    @Test
    public void switchingAChannelOffRemovesItsItems() {
        MainActivity main = startApp();
        NewsFragment news = openNews(main);
        // A hand-built menu is filled by the fragment itself; item id 2 is the "Aktionen" channel,
        // checked at first.
        MenuBuilder menu = new MenuBuilder(main);
        news.onCreateOptionsMenu(menu, main.getMenuInflater());
        MenuItem channel = menu.findItem(2);
        assertEquals("Aktionen", channel.getTitle().toString());
        assertTrue(channel.isChecked());

        // The selection goes through the activity, as a real menu tap would.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, channel);
        assertFalse(channel.isChecked());
        assertFalse(shown(main).contains("# Aktionen"));
        assertFalse(shown(main).contains("Schulung Smart Home"));
        // The other channel's items stay.
        assertTrue(shown(main).contains("Aktion LED-Lampen"));

        // Leaves the screen and comes back, so the grid is filled again from the saved choice.
        openMenuEntry(main, "Service");
        openMenuEntry(main, "Aktuelles");
        waitFor(() -> shown(main).contains("Aktion LED-Lampen"), 60000);
        // The switched-off channel is still left out.
        assertFalse(shown(main).contains("Schulung Smart Home"));
    }

    /** The detail shows the item's text; its link and the teaser's links open mail and the web view. */
    @Test
    public void detailShowsTextAndLinksOpenMailAndWebView() throws Exception {
        MainActivity main = startApp();
        openNews(main);

        tap(main, "Aktion LED-Lampen");
        assertTrue(activeFragment(main) instanceof NewsDetailFragment);
        assertEquals("Aktion LED-Lampen", ((TextView) main.findViewById(R.id.textview_news_title)).getText().toString());
        assertEquals("Nur im Dezember: 10 % Rabatt auf alle LED-Lampen.",
                ((TextView) main.findViewById(R.id.textview_news_longtext)).getText().toString());
        // This item's link is a mailto address, opened with ACTION_VIEW.
        main.findViewById(R.id.textview_news_link).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:aktion@example.invalid", mail.getDataString());

        // Back to the grid, waiting until it lists the next tile.
        main.onBackPressed();
        idle();
        waitFor(() -> shown(main).contains("Messe Light + Building"), 60000);
        // This item links to a web page, which opens in ExternalWebViewActivity with the URL as an
        // extra.
        tap(main, "Messe Light + Building");
        main.findViewById(R.id.textview_news_link).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ExternalWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8089/pages/news.html?id=messe", web.getStringExtra("URL_TO_LOAD"));

        // the teaser page's links, as its web view hands them to the client
        main.onBackPressed();
        // Fetches the teaser page from the URL the web view loaded and collects every href in it,
        // in page order.
        idle();
        WebView teaser = (WebView) main.findViewById(R.id.webview_teaser);
        String page;
        try (InputStream in = new URL(shadowOf(teaser).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        List<Intent> opened = new ArrayList<Intent>();
        while (link.find()) {
            // The client handles each link itself, returning true, and starts an activity; every
            // started intent is kept.
            assertTrue(shadowOf(teaser).getWebViewClient().shouldOverrideUrlLoading(teaser, link.group(1)));
            opened.add(shadowOf(main).getNextStartedActivity());
        }
        // The first link opens in the web view.
        assertEquals(ExternalWebViewActivity.class.getName(), opened.get(0).getComponent().getClassName());
        // The second link is a mail address, wrapped in a chooser around ACTION_SENDTO.
        Intent chooser = opened.get(1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sendTo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertEquals("mailto:katalog@example.invalid", sendTo.getDataString());
    }

    /** A catalog tile offers the download of a catalog not yet loaded and opens a loaded one in the reader. */
    @Test
    public void publicationOpensItsCatalog() throws Exception {
        MainActivity main = startApp();
        openNews(main);
        tap(main, "Hauptkatalog 2026");
        // The catalog is not loaded yet, so tapping it asks to download; the test confirms.
        alert(main, main.getString(R.string.lvb_library_download_title)).getView().findViewById(R.id.button_alert_ok).performClick();
        idle();
        // Exactly one download is completed.
        assertEquals(1, completeDownloads());
        // Waits until that catalog is marked as downloaded.
        waitFor(() -> app().libraryProvider.getBooks().values().stream().anyMatch(b -> b.getTitle().equals("Hauptkatalog 2026")
                && b.getStateInstallation() == Seltatec.StateInstallation.StateInstallationDownloaded), 60000);

        openMenuEntry(main, "Aktuelles");
        waitFor(() -> shown(main).contains("Hauptkatalog 2026"), 60000);
        // Clears earlier intents, so the next one read is the reader.
        shadowOf(main).clearNextStartedActivities();
        tap(main, "Hauptkatalog 2026");
        Intent reader = shadowOf(main).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader receives the id of the app's current catalog, which the tap has just set.
        assertEquals(app().currentSeltatec.getId(), reader.getStringExtra("SELTATEC_ID"));
        assertEquals("Hauptkatalog 2026", app().currentSeltatec.getTitle());
    }

    /** A second start with the server stopped lists the stored items of both feeds. */
    @Test
    public void storedItemsAreShownOffline() throws Exception {
        // The first start fetches both feeds and stores their items.
        MainActivity first = startApp();
        openNews(first);
        first.finish();
        StubServer.stop();
        try {
            // the main screen as the splash screen opens it
            MainActivity second = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
            openMenuEntry(second, "Aktuelles");
            idle();
            assertEquals(FEEDS, shown(second).subList(0, 8));
        } finally {
            // Restarts the server even when an assertion fails, so later tests still reach it.
            StubServer.start();
        }
    }

    /**
     * An RSS 2.0 document; %s takes the channel's items.
     */
    private static final String RSS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>%s</channel></rss>";

    /**
     * Builds item n with title Tn and a CDATA description holding a br tag. It adds an image
     * enclosure only when asked, plus a guid and the given pubDate.
     */
    private static String rssItem(int n, String pubDate, boolean image) {
        return "<item><title>T" + n + "</title><description><![CDATA[Text<br/>" + n + "]]></description>"
                + (image ? "<enclosure url=\"http://h/i" + n + ".jpg\" type=\"image/jpeg\" length=\"1\"/>" : "")
                + "<guid>http://h/" + n + "</guid><pubDate>" + pubDate + "</pubDate></item>";
    }

    /** RSS pubDate with or without weekday, also on a line of its own, is the date as written; an item without enclosure has no image. */
    @Test
    public void rssItemsAndTheirDates() throws Exception {
        // Three date forms: with weekday, without weekday, and with a newline and spaces around
        // it.
        String xml = String.format(RSS, rssItem(1, "Tue, 01 Dec 2026 10:00:00 +0100", true) + rssItem(2, "30 Nov 2026 09:15:00 +0100", false)
                + rssItem(3, "\n      Sun, 29 Nov 2026 08:30:00 +0100\n    ", false));
        NewsChannel channel = new NewsChannel();
        List<News> items = new SoneparNewsParserRss(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).parse(channel);
        // Formats in the JVM's default time zone.
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        assertEquals("2026-12-01 10:00", local.format(items.get(0).getDate()));
        assertEquals("2026-11-30 09:15", local.format(items.get(1).getDate()));
        assertEquals("2026-11-29 08:30", local.format(items.get(2).getDate()));
        // The enclosure URL becomes the small image.
        assertEquals("http://h/i1.jpg", items.get(0).getSmallImageUrl());
        // The CDATA text is kept as written, tags included.
        assertEquals("Text<br/>1", items.get(0).getLongText());
        // The guid becomes the external link.
        assertEquals("http://h/1", items.get(0).getExternalLink());
        assertEquals(null, items.get(1).getSmallImageUrl());
        // Each item refers to the very channel passed to parse.
        assertTrue(items.get(1).getChannel() == channel);
    }

    /** Atom-like feed: RFC 3339 dates keep their zone; fields go to title, image, summary and content. */
    @Test
    public void atomEntries() throws Exception {
        // The second entry has only a title and a date without time.
        String xml = "<feed><entry><title>A</title><image>http://h/a.jpg</image><summary>kurz</summary><content>lang</content>"
                + "<published>2026-12-01T08:00:00+01:00</published></entry><entry><title>B</title>"
                + "<published>2026-11-01</published></entry></feed>";
        NewsChannel channel = new NewsChannel();
        List<News> items = new NewsParserRss(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).parse(channel);
        assertEquals(2, items.size());
        // 08:00 at +01:00 is 07:00 UTC.
        assertEquals(java.time.Instant.parse("2026-12-01T07:00:00Z").toEpochMilli(), items.get(0).getDate().getTime());
        assertEquals("http://h/a.jpg", items.get(0).getSmallImageUrl());
        assertEquals("kurz", items.get(0).getDescription());
        assertEquals("lang", items.get(0).getLongText());
        // A missing image gives null, but missing content gives an empty string.
        assertEquals(null, items.get(1).getSmallImageUrl());
        assertEquals("", items.get(1).getLongText());
        assertTrue(items.get(1).getChannel() == channel);
    }

    /** The RSS channel keeps the 8 newest items, newest first, and stores them as they are. */
    @Test
    public void rssChannelKeepsTheEightNewestAndStoresThem() throws Exception {
        // Nine items on days 01 to 09, so "0" + n stays a two-digit day only while n is below 10.
        StringBuilder items = new StringBuilder();
        for (int n = 1; n <= 9; n++) {
            items.append(rssItem(n, "Sun, 0" + n + " Nov 2026 10:00:00 +0100", true));
        }
        // The feed is read from a temporary file through its file: URI.
        File feed = File.createTempFile("rss", ".xml");
        Files.write(feed.toPath(), String.format(RSS, items).getBytes(StandardCharsets.UTF_8));
        NewsCategory category = new NewsCategory();
        category.setName("K");
        NewsChannel channel = new NewsChannel();
        channel.setName("C");
        channel.setCategory(category);
        channel.setUrl(feed.toURI().toString());
        SoneparNewsChannelDataSourceRss source = new SoneparNewsChannelDataSourceRss();
        // The channel is set up with an empty string and the app's database manager, then synced.
        source.setup(channel, "", app().databaseManager);
        source.sync();

        List<String> titles = new ArrayList<String>();
        for (News n : channel.getItems()) {
            titles.add(n.getTitle());
        }
        // The oldest item, T1, is dropped.
        assertEquals(Arrays.asList("T9", "T8", "T7", "T6", "T5", "T4", "T3", "T2"), titles);

        // A fresh channel with the same name and category loads the stored items from the
        // database.
        NewsChannel stored = new NewsChannel();
        stored.setName("C");
        stored.setCategory(category);
        app().databaseManager.loadNews(stored);
        News first = stored.getItems().get(0);
        assertEquals(8, stored.getItems().size());
        assertEquals("T9", first.getTitle());
        assertEquals("Text<br/>9", first.getLongText());
        assertEquals("http://h/i9.jpg", first.getSmallImageUrl());
        assertEquals("http://h/9", first.getExternalLink());
        // The stored date equals the parsed one.
        assertEquals(channel.getItems().get(0).getDate(), first.getDate());
    }
}

