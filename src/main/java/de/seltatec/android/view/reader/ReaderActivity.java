/*
 * Shows an unpacked book as a horizontal pager of pages and handles the tools around it: chapters,
 * full-text search, hotspot list, thumbnails, an article overlay and an optional basket fragment.
 * onCreate takes the book model from the application and either calls loadBook at once or first
 * runs UnzipTask, which extracts the archive and then calls loadBook on the UI thread. loadBook
 * parses book.xml, picks the reader mode and view mode, and attaches PageAdapter, which builds one
 * WebView per pager slot from generated HTML holding the page images and tappable hotspot boxes.
 * Taps in that HTML come back through JSInterface and are posted to the UI thread through handler.
 * showPage keeps currentPage, the pager slot, the hotspot list, the page counter and the thumbnail
 * selection in step, and every other navigation path ends there.
 */
package de.seltatec.android.view.reader;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.AppComponent;
import de.seltatec.android.core.utils.graphics.ImageUtils;
import de.seltatec.android.core.utils.graphics.SoftKeyboardStateHelper;
import de.seltatec.android.core.xml.BookXmlParser;
import de.seltatec.android.core.xml.SearchXmlParser;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.model.book.Page;
import de.seltatec.android.model.book.SearchResult;
import de.seltatec.android.model.hotspots.Hotspot;
import de.seltatec.android.model.hotspots.HotspotArticle;
import de.seltatec.android.model.hotspots.HotspotLinkExternal;
import de.seltatec.android.model.hotspots.HotspotLinkInternal;
import de.seltatec.android.model.hotspots.HotspotProductDetail;
import de.seltatec.android.model.hotspots.HotspotSlideshow;
import de.seltatec.android.model.hotspots.HotspotVideoPlayer;
import de.seltatec.android.view.AppComponentFragment;
import de.seltatec.android.view.R;
import de.seltatec.android.view.epubreader.EpubReaderActivity;
import de.seltatec.android.view.html.ExternalWebViewActivity;
import de.seltatec.android.view.media.VideoPlayerActivity;
import de.seltatec.android.view.reader.chapters.ChaptersAdapter;
import de.seltatec.android.view.reader.hotspots.HotspotProductDetailDialogFragment;
import de.seltatec.android.view.reader.hotspots.HotspotVideoPlayerDialogFragment;
import de.seltatec.android.view.reader.hotspots.HotspotsAdapter;
import de.seltatec.android.view.reader.search.SearchAdapter;
import de.seltatec.android.view.reader.slideshow.SlideshowActivity;
import de.seltatec.android.view.reader.thumbnails.ThumbnailsAdapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobi.parchment.widget.adapterview.gridpatternview.GridPatternView;
import mobi.parchment.widget.adapterview.gridpatternview.GridPatternItemDefinition;

public class ReaderActivity extends FragmentActivity
{
    /**
     * Book id, from the intent or the saved state; it names the book's folder under the
     * application's books directory and is passed on to the article reader.
     */
    private String seltatecId;
    /**
     * Absolute path of the unpacked book: the books directory, a separator and the id. The xml,
     * preview, thumbs and epub paths used here are all built from it.
     */
    private String seltatecDir;
    /**
     * One-based number of the page on screen, clamped by showPage to 1 through the page count. In
     * double mode two numbers share one pager slot, as toPagerIndex shows.
     */
    private int currentPage;

    private ActionBar actionBar;

    private View footerLayout;

    private View progressLayout;
    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * Each footer icon exists in an active and an inactive tint, and the toggles swap between them
     * to mark the open panel. initIcons builds them once; if it fails partway, the remaining ones
     * stay null.
     */
    private BitmapDrawable iconChaptersActive;
    private BitmapDrawable iconSearchActive;
    private BitmapDrawable iconArticlesActive;
    private BitmapDrawable iconHotspotsActive;
    private BitmapDrawable iconThumbnailsActive;

    private BitmapDrawable iconChaptersInactive;
    private BitmapDrawable iconSearchInactive;
    private BitmapDrawable iconArticlesInactive;
    private BitmapDrawable iconHotspotsInactive;
    private BitmapDrawable iconThumbnailsInactive;

    private View chaptersLayout;
    private ListView chaptersList;
    ChaptersAdapter chaptersAdapter;

    private View searchLayout;
    private ListView searchList;
    EditText searchEditText;
    SearchAdapter searchAdapter;

    private View hotspotsLayout;
    private GridPatternView hotspotsGrid;
    HotspotsAdapter hotspotsAdapter;

    private View thumbnailsLayout;
    /**
     * Only one of the two thumbnail grids is shown at a time, chosen by viewMode when the
     * thumbnails panel opens, and both use the same adapter.
     */
    private GridPatternView singleThumbnailsGrid;
    private GridPatternView doubleThumbnailsGrid;
    private ThumbnailsAdapter thumbnailsAdapter;

    private EditText gotoPageEdit;

    private Button chaptersButton;
    private Button searchButton;
    private Button articlesButton;
    private Button pagesButton;
    private Button hotspotsButton;

    /**
     * Holds the basket fragment. It is assigned only when the application has app components and
     * stays null otherwise, which is why hideBasketOverlay checks for null.
     */
    private View basketOverlay;

    /**
     * Pager and adapter are created in loadBook, so both are null until the book has been parsed,
     * including the whole time UnzipTask is running.
     */
    ReaderViewPager pager;
    PageAdapter pagerAdapter;
    Seltatec seltatec;
    /**
     * Created in onCreate on the UI thread, so runnables that JSInterface posts from the WebView's
     * JavaScript thread run on the UI thread.
     */
    private Handler handler;

    /**
     * When true, each built page also shows the article hotspots as dashed boxes. PageAdapter
     * reads it while building a slot, and it is saved across recreation.
     */
    public boolean articleHotspotsVisible;

    public enum ViewMode
    {
        SINGLEPAGE,
        DOUBLEPAGE
    }
    /**
     * Chooses whether a pager slot holds one page or a two-page spread; only JPG books in
     * landscape get DOUBLEPAGE. getCount, pageAt, secondPageAt and toPagerIndex all depend on it,
     * so a change needs pagerAdapter.notifyDataSetChanged().
     */
    public ViewMode viewMode;

    public enum ReaderMode
    {
        SVG,
        JPG,
        PDF
    }
    /**
     * Set in loadBook: SVG when the first page's small SVG preview exists, otherwise JPG. It stays
     * null until loadBook runs.
     */
    ReaderMode readerMode;

    @Override
    public void onSaveInstanceState(Bundle stateToSave)
    {
        // Only the id, the page number and the article flag are kept. View mode and reader mode
        // are worked out again from the files and the orientation when loadBook runs after
        // recreation.
        stateToSave.putString("SELTATEC_ID", seltatecId);
        stateToSave.putInt("currentPageNumber", currentPage);
        stateToSave.putBoolean("articleHotspotsVisible", articleHotspotsVisible);
        super.onSaveInstanceState(stateToSave);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView. With the overlay feature the
        // action bar floats above the pages, so hiding it in toggleChrome does not move the
        // content.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        if (savedInstanceState != null)
        {
            // After recreation the reader continues at the saved page with the saved article
            // overlay state.
            seltatecId = savedInstanceState.getString("SELTATEC_ID");
            currentPage = savedInstanceState.getInt("currentPageNumber");
            articleHotspotsVisible = savedInstanceState.getBoolean("articleHotspotsVisible");
        }
        else
        {
            // The launching intent must carry the id extra; getExtras() returns null for an intent
            // with no extras, and this line would then throw. A fresh start always opens at page
            // 1.
            seltatecId = getIntent().getExtras().getString("SELTATEC_ID", null);
            currentPage = 1;
            articleHotspotsVisible = false;
        }

        setContentView(R.layout.reader);

        this.handler = new Handler();

        SeltatecAndroidApplication app = (SeltatecAndroidApplication) getApplication();
        // The book model is not loaded here but taken from the application, so currentSeltatec
        // must be set before this activity starts. It is used straight away for the title and the
        // install state.
        seltatec = app.currentSeltatec;
        seltatecDir = app.booksDirectory + File.separator + seltatecId;

        LayoutInflater inflater = LayoutInflater.from(this);
        View customTitleView = inflater.inflate(R.layout.actionbar_header_back, null);

        this.actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customTitleView);

        TextView title = (TextView) this.findViewById(R.id.textview_main_title);
        // On devices whose resources report SMALL, the title stays empty and the footer icons sit
        // above their labels (see setButtonIcon).
        String size = this.getResources().getString(
                R.string.device_size);
        if (size.equals("SMALL"))
        {
            title.setText("");
        }
        else
        {
            title.setText(seltatec.getTitle());
        }

        ImageButton back = (ImageButton) customTitleView.findViewById(R.id.image_button_reader_back);
        // If the arrow asset cannot be read, the IOException is dropped. The close listener below
        // is attached either way, so only the icon is missing.
        try
        {
            int color = getResources().getColor(R.color.LVBColorHeaderIcons);
            back.setImageDrawable(com.c.a.e.a(this.getAssets(),
                            "icon_arrow_back.svg",
                            0xff222221,
                            color).a(this));
        }
        catch (IOException e)
        {
        }
        back.setOnClickListener(new ReaderCloseListener(this));

        footerLayout = this.findViewById(R.id.layout_reader_footer);

        // The basket fragment class is named by the basket component's subtitle. It must offer a
        // static newInstance(int), which receives the component's order, and must return an
        // AppComponentFragment.
        if (app.appComponents != null)
        {
            basketOverlay = findViewById(R.id.layout_reader_basket_overlay);

            FragmentTransaction transaction = this.getSupportFragmentManager()
                    .beginTransaction();
            // Any failure here, from an unknown class name to a result of the wrong type, is
            // logged and leaves the overlay empty; the reader itself keeps working.
            try
            {
                AppComponent component = app.basketManager.getComponent();
                Class<?> fragmentClass = Class.forName(component.getSubtitle());
                Method newInstance = fragmentClass.getMethod("newInstance", Integer.TYPE);
                AppComponentFragment fragment = (AppComponentFragment) newInstance.invoke(null, component.getOrder());
                transaction.add(R.id.layout_reader_basket_overlay, fragment);
                transaction.commit();
            }
            catch (Exception e)
            {
                Log.e("SELTATEC", "could not create app component: " + Log.getStackTraceString(e));
            }
        }

        progressLayout = this.findViewById(R.id.layout_reader_progress);
        progressText = (TextView) this.findViewById(R.id.textview_reader_progress);
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar_reader_progress);

        chaptersLayout = this.findViewById(R.id.layout_reader_chapters);
        searchLayout = findViewById(R.id.layout_reader_search);
        thumbnailsLayout = this.findViewById(R.id.layout_reader_thumbnails);
        hotspotsLayout = findViewById(R.id.layout_reader_hotspots);

        // The icons must exist before disableFooter and updateFooter run, since both apply them to
        // the buttons.
        initIcons();

        chaptersButton = (Button) this.findViewById(R.id.button_reader_chapters);
        chaptersButton.setOnClickListener(new ReaderChaptersToggleListener(this));

        searchButton = (Button) this.findViewById(R.id.button_reader_search);
        searchButton.setOnClickListener(new ReaderSearchToggleListener(this));

        articlesButton = (Button) this.findViewById(R.id.button_reader_articles);
        articlesButton.setOnClickListener(new ReaderArticlesToggleListener(this));

        hotspotsButton = (Button) this.findViewById(R.id.button_reader_hotspots);
        hotspotsButton.setOnClickListener(new ReaderHotspotsToggleListener(this));

        pagesButton = (Button) this.findViewById(R.id.button_reader_pages);
        pagesButton.setOnClickListener(new ReaderThumbnailsToggleListener(this));

        gotoPageEdit = (EditText) this.findViewById(R.id.edittext_reader_goto_page);
        gotoPageEdit.setOnClickListener(new ReaderGotoPageClickListener(this));

        chaptersList = (ListView) this.findViewById(R.id.listview_reader_chapters);
        chaptersList.setOnItemClickListener(new ToCItemClickListener(this));

        singleThumbnailsGrid = (GridPatternView) this.findViewById(R.id.listview_reader_thumbnails_single);
        singleThumbnailsGrid.setOnItemClickListener(new PageNumberItemClickListener(this));

        doubleThumbnailsGrid = (GridPatternView) this.findViewById(R.id.listview_reader_thumbnails_double);
        doubleThumbnailsGrid.setOnItemClickListener(new ThumbnailClickListener(this));

        hotspotsGrid = (GridPatternView) this.findViewById(R.id.listview_reader_hotspots);

        // The hotspots grid starts with an empty list; showPage replaces it with the hotspots of
        // the current slot.
        hotspotsAdapter = new HotspotsAdapter(this, new ArrayList<Hotspot>(),
                this.seltatecDir);
        hotspotsGrid.setAdapter(hotspotsAdapter);

        hotspotsGrid.setOnItemClickListener(new HotspotClickListener(this));

        searchList = (ListView) this.findViewById(R.id.listview_reader_search);
        searchAdapter = new SearchAdapter(this, this.seltatecDir + "/thumbs");
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(new SearchResultClickListener(this));

        searchEditText = (EditText) this.findViewById(R.id.edittext_reader_search);
        // The search icon is set as the field's left drawable at 30 by 30 dp. setBounds is
        // required because setCompoundDrawables uses the drawable's own bounds. Any failure is
        // ignored and the field stays without an icon.
        try
        {
            BitmapDrawable searchIcon = com.c.a.e.a(this.getAssets(), "icon_search_textfield.svg").a(this);
            int width = ImageUtils.dipToPx(this, 30);
            int height = ImageUtils.dipToPx(this, 30);
            searchIcon.setBounds(ImageUtils.dipToPx(this, 0), ImageUtils.dipToPx(this, 0),
                    width,
                    height);
            searchEditText.setCompoundDrawables(searchIcon, null, null, null);
        }
        catch (Exception e)
        {
        }

        this.searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

        // All footer controls stay disabled until loadBook has parsed the book and called
        // updateFooter.
        disableFooter();

        // The book opens directly only when the stored state says unzipped and its folder is on
        // disk. Otherwise the archive <id>.zip in the books directory is extracted first, and
        // UnzipTask calls loadBook when it is done.
        if ((seltatec.getStateInstallation() == Seltatec.StateInstallation.StateInstallationUnzipped)
                && (new File(this.seltatecDir).exists()))
        {
            loadBook();
        }
        else
        {
            String zipPath = app.booksDirectory + File.separator + seltatec.getId()
                    + ".zip";
            UnzipTask unzipTask = new UnzipTask(zipPath, this.seltatecDir + File.separator);
            unzipTask.execute();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The view mode is worked out again in case the orientation changed. Before loadBook,
        // readerMode is null, which gives SINGLEPAGE.
        ViewMode newMode;
        if ((this.readerMode == ReaderMode.JPG)
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
            newMode = ViewMode.DOUBLEPAGE;
        else
            newMode = ViewMode.SINGLEPAGE;
        if (newMode != viewMode)
        {
            viewMode = newMode;
            // pagerAdapter is null until loadBook has run; once it exists, every slot is rebuilt
            // for the new mode.
            if (pagerAdapter != null)
                pagerAdapter.notifyDataSetChanged();
        }

        // Before loadBook has run, pager is null and showPage throws. The exception is swallowed,
        // so resuming while the archive is still being extracted does not fail.
        try
        {
            showPage(this.currentPage);
        }
        catch (Exception e)
        {
        }
    }

    private void initIcons()
    {
        // Edge length, from an integer resource, of the square bounds given to all ten icons. The
        // first five use the active color, the last five the same assets in the inactive color.
        int size = getResources().getInteger(
                R.integer.reader_menu_buttons_size);
        try
        {
            int col = getResources().getColor(R.color.LVBColorReaderFooterIconsActive);
            iconChaptersActive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_chapters.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
            iconSearchActive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_search.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
            iconArticlesActive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_articles.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
            iconHotspotsActive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_hotspots.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
            iconThumbnailsActive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_thumbnails.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);

            col = getResources().getColor(
                    R.color.LVBColorReaderFooterIconsInactive);
            iconChaptersInactive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_chapters.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
            iconSearchInactive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_search.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
            iconArticlesInactive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_articles.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
            iconHotspotsInactive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_hotspots.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
            iconThumbnailsInactive = ImageUtils.createIconDrawable(
                    "tabbar/reader/icon_thumbnails.svg",
                    col,
                    new Rect(0, 0, size, size),
                    this);
        }
        catch (IOException e)
        {
            // An unreadable asset stops the sequence at that icon, leaving it and every later icon
            // null; setCompoundDrawables then shows no icon for those buttons.
            Log.e("SELTATEC", "could not set reader icon: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Called once the book is parsed. It enables search and the pages button unconditionally, and
     * leaves chapters, articles and hotspots to their own conditions; the goto field becomes
     * editable.
     */
    private void updateFooter()
    {
        int inactiveColor = this
                .getResources()
                .getColor(R.color.LVBColorReaderFooterIconsInactive);

        // Without table-of-contents entries, the chapters button keeps the disabled, faded state
        // that disableFooter set.
        if (seltatec.getTocEntries().size() > 0)
        {
            chaptersButton.setEnabled(true);
            this.setButtonIcon(chaptersButton, iconChaptersInactive);
            chaptersButton.setTextColor(inactiveColor);
            chaptersButton.setAlpha(1);
        }

        searchButton.setEnabled(true);
        this.setButtonIcon(searchButton, iconSearchInactive);
        searchButton.setTextColor(inactiveColor);
        searchButton.setAlpha(1);

        this.updateArticlesButton();
        updateHotspotsButton();

        pagesButton.setEnabled(true);
        this.setButtonIcon(pagesButton, iconThumbnailsInactive);
        pagesButton.setTextColor(inactiveColor);
        pagesButton.setAlpha(1);

        gotoPageEdit.setEnabled(true);
    }

    /**
     * SMALL devices put the icon above the label as the top drawable; other devices put it to the
     * left.
     */
    private void setButtonIcon(Button button, BitmapDrawable icon)
    {
        String size = this.getResources().getString(
                R.string.device_size);
        if (size.equals("SMALL"))
            button.setCompoundDrawables(null, icon, null, null);
        else
            button.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Enabled only when epub.epub exists in the book folder; UnzipTask leaves that file in place
     * after extracting it. In both branches the icon and text color follow articleHotspotsVisible,
     * and a disabled button is faded to 25 percent opacity.
     */
    private void updateArticlesButton()
    {
        String epubFilePath = seltatecDir + File.separator + "epub.epub";
        if (new File(epubFilePath).exists())
        {
            articlesButton.setEnabled(true);
            setButtonIcon(articlesButton, articleHotspotsVisible ? iconArticlesActive
                    : iconArticlesInactive);
            articlesButton.setTextColor(getResources().getColor(
                    articleHotspotsVisible ? R.color.LVBColorReaderFooterIconsActive
                            : R.color.LVBColorReaderFooterIconsInactive));
            articlesButton.setAlpha(1);
        }
        else
        {
            articlesButton.setEnabled(false);
            setButtonIcon(articlesButton, articleHotspotsVisible ? iconArticlesActive
                    : iconArticlesInactive);
            articlesButton.setTextColor(getResources().getColor(
                    articleHotspotsVisible ? R.color.LVBColorReaderFooterIconsActive
                            : R.color.LVBColorReaderFooterIconsInactive));
            articlesButton.setAlpha(0.25f);
        }
    }

    /**
     * Enabled when the current slot has at least one hotspot, counting both pages of a spread.
     * Finding that out parses the slot's hotspot XML through hotspotsForPage.
     */
    private void updateHotspotsButton()
    {
        int pagerIndex = this.toPagerIndex(currentPage);
        List<Hotspot> hotspots = hotspotsForPage(pagerIndex);
        if (hotspots.size() > 0)
        {
            hotspotsButton.setEnabled(true);
            setButtonIcon(hotspotsButton, iconHotspotsInactive);
            hotspotsButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
            hotspotsButton.setAlpha(1);
        }
        else
        {
            hotspotsButton.setEnabled(false);
            setButtonIcon(hotspotsButton, iconHotspotsInactive);
            hotspotsButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
            hotspotsButton.setAlpha(0.25f);
        }

    }

    /**
     * Puts every footer control into the disabled state, faded to 25 percent with inactive icons;
     * onCreate calls this before the book is available.
     */
    private void disableFooter()
    {
        chaptersButton.setEnabled(false);
        this.setButtonIcon(chaptersButton, iconChaptersInactive);
        chaptersButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        chaptersButton.setAlpha(0.25f);

        searchButton.setEnabled(false);
        this.setButtonIcon(searchButton, iconSearchInactive);
        searchButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        searchButton.setAlpha(0.25f);

        articlesButton.setEnabled(false);
        this.setButtonIcon(articlesButton, iconArticlesInactive);
        articlesButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        articlesButton.setAlpha(0.25f);

        hotspotsButton.setEnabled(false);
        this.setButtonIcon(hotspotsButton, iconHotspotsInactive);
        hotspotsButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        hotspotsButton.setAlpha(0.25f);

        pagesButton.setEnabled(false);
        this.setButtonIcon(pagesButton, iconThumbnailsInactive);
        pagesButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        pagesButton.setAlpha(0.25f);

        gotoPageEdit.setEnabled(false);
    }

    /**
     * Closes every panel and the basket overlay and switches article hotspots off. Each toggle
     * calls this before opening its own panel, so at most one panel is open at a time.
     */
    private void hideAllPanels()
    {
        this.hideChapters();
        this.hideSearch();
        this.hideHotspots();
        this.hideArticles();
        this.hideThumbnails();
        hideBasketOverlay();
    }

    /**
     * Each hide method acts only when its layout is visible, so calling it on a closed panel
     * changes nothing.
     */
    final void hideChapters()
    {
        if (chaptersLayout.getVisibility() == View.VISIBLE)
        {
            chaptersLayout.setVisibility(View.GONE);
            this.setButtonIcon(chaptersButton, iconChaptersInactive);
            chaptersButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        }
    }

    /**
     * The panel opens only from GONE, after everything else has been closed; otherwise it is
     * closed. Search, hotspots and thumbnails follow the same pattern.
     */
    final void toggleChapters()
    {
        if (chaptersLayout.getVisibility() == View.GONE)
        {
            hideAllPanels();
            chaptersLayout.setVisibility(View.VISIBLE);
            this.setButtonIcon(chaptersButton, iconChaptersActive);
            chaptersButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsActive));
        }
        else
        {
            hideChapters();
        }
    }

    /**
     * Article hotspots are a flag read by PageAdapter, not a panel. Switching it rebuilds every
     * page, so the dashed article boxes appear or disappear.
     */
    final void toggleArticles()
    {
        if (!articleHotspotsVisible)
        {
            hideAllPanels();
            // The flag must be set after hideAllPanels, because that call goes through
            // hideArticles and would reset a flag that was already true.
            this.articleHotspotsVisible = true;
            updateArticlesButton();
            this.pagerAdapter.notifyDataSetChanged();
        }
        else
        {
            hideArticles();
        }
    }

    /**
     * Guarded by the flag, so pages are rebuilt only when article hotspots were actually shown; if
     * the flag is true, pagerAdapter already exists because toggleArticles used it.
     */
    private void hideArticles()
    {
        if (this.articleHotspotsVisible)
        {
            this.articleHotspotsVisible = false;
            updateArticlesButton();
            this.pagerAdapter.notifyDataSetChanged();
        }
    }

    final void hideSearch()
    {
        if (searchLayout.getVisibility() == View.VISIBLE)
        {
            searchLayout.setVisibility(View.GONE);
            this.setButtonIcon(searchButton, iconSearchInactive);
            searchButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        }
    }

    final void toggleSearch()
    {
        if (searchLayout.getVisibility() == View.GONE)
        {
            hideAllPanels();
            searchLayout.setVisibility(View.VISIBLE);
            this.setButtonIcon(searchButton, iconSearchActive);
            searchButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsActive));
        }
        else
        {
            hideSearch();
        }
    }

    final void hideHotspots()
    {
        if (hotspotsLayout.getVisibility() == View.VISIBLE)
        {
            hotspotsLayout.setVisibility(View.GONE);
            this.setButtonIcon(hotspotsButton, iconHotspotsInactive);
            hotspotsButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        }
    }

    final void toggleHotspots()
    {
        if (hotspotsLayout.getVisibility() == View.GONE)
        {
            hideAllPanels();
            hotspotsLayout.setVisibility(View.VISIBLE);
            this.setButtonIcon(hotspotsButton, iconHotspotsActive);
            hotspotsButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsActive));
        }
        else
        {
            hideHotspots();
        }
    }

    private void hideThumbnails()
    {
        if (thumbnailsLayout.getVisibility() == View.VISIBLE)
        {
            thumbnailsLayout.setVisibility(View.GONE);
            this.setButtonIcon(pagesButton, iconThumbnailsInactive);
            pagesButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsInactive));
        }
    }

    /**
     * A grid pattern group is added on each opening: one one-by-one cell per page in single mode,
     * or per pager slot in double mode, using pages/2 + 1 to match PageAdapter.getCount. For
     * example, 10 pages give 10 groups or 6 groups.
     */
    final void toggleThumbnails()
    {
        if (thumbnailsLayout.getVisibility() == View.GONE)
        {
            hideAllPanels();

            List<GridPatternItemDefinition> thumbConfig = new ArrayList<GridPatternItemDefinition>();
            if (viewMode == ViewMode.SINGLEPAGE)
            {
                singleThumbnailsGrid.setVisibility(View.VISIBLE);
                doubleThumbnailsGrid.setVisibility(View.GONE);
                for (int i = 0; i < seltatec.getPages().size(); i++)
                {
                    thumbConfig.add(new GridPatternItemDefinition(0, 0, 1, 1));
                    singleThumbnailsGrid.addGridPatternGroupDefinition(thumbConfig);
                    thumbConfig.clear();
                }
                singleThumbnailsGrid.setAdapter(thumbnailsAdapter);
            }
            else
            {
                singleThumbnailsGrid.setVisibility(View.GONE);
                doubleThumbnailsGrid.setVisibility(View.VISIBLE);
                for (int i = 0; i < seltatec.getPages().size() / 2 + 1; i++)
                {
                    thumbConfig.add(new GridPatternItemDefinition(0, 0, 1, 1));
                    doubleThumbnailsGrid.addGridPatternGroupDefinition(thumbConfig);
                    thumbConfig.clear();
                }
                doubleThumbnailsGrid.setAdapter(thumbnailsAdapter);
            }
            thumbnailsLayout.setVisibility(View.VISIBLE);
            this.setButtonIcon(pagesButton, iconThumbnailsActive);
            pagesButton.setTextColor(getResources().getColor(R.color.LVBColorReaderFooterIconsActive));
        }
        else
        {
            hideThumbnails();
        }
    }

    /**
     * Reached from onCreate, or from onUnzipFinished on the UI thread once the files are on disk.
     * Besides parsing, it decides the reader and view modes, creates the pager adapter and
     * restores the current page.
     */
    private void loadBook()
    {
        String bookXmlFilePath = seltatecDir + File.separator + "xml" + File.separator + "book.xml";
        // The book taken from the application is filled in place, so it keeps its id, title and
        // state; pages and chapters of an earlier parse are dropped first. If book.xml is missing,
        // the error is only printed and the book stays empty.
        seltatec.getPages().clear();
        seltatec.getTocEntries().clear();
        try
        {
            new BookXmlParser(seltatec, new FileInputStream(bookXmlFilePath)).parseBook();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }

        // The thumbnail and chapter adapters are made only now because they need the parsed pages.
        // The chapters list gets its adapter here; the thumbnail adapter is attached when the
        // thumbnails panel opens.
        thumbnailsAdapter = new ThumbnailsAdapter(this, seltatec,
                seltatecDir + "/thumbs");
        this.chaptersAdapter = new ChaptersAdapter(this, seltatec,
                seltatecDir + "/thumbs");
        chaptersList.setAdapter(chaptersAdapter);
        // Initial counter text; showPage at the end of this method replaces it with the real
        // current page.
        gotoPageEdit.setText("1/" + seltatec.getPages().size());

        // The reader mode is probed with the first page's small SVG preview. If it is present, all
        // pages are later loaded as SVG; otherwise JPG images are used.
        readerMode = ReaderMode.JPG;
        String testImagePath = seltatecDir + File.separator + "preview" + File.separator + "small"
                + File.separator + "1.svg";
        File testImageFile = new File(testImagePath);
        if (testImageFile.exists())
        {
            readerMode = ReaderMode.SVG;
        }

        // Same rule as in onResume: only JPG books show spreads, and only in landscape.
        if ((readerMode == ReaderMode.JPG)
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
            this.viewMode = ViewMode.DOUBLEPAGE;
        else
            this.viewMode = ViewMode.SINGLEPAGE;

        // The adapter reads viewMode and readerMode while building slots, so both must be set
        // before it is attached.
        this.pagerAdapter = new PageAdapter();
        this.pager = (ReaderViewPager) findViewById(R.id.readerpager);
        pager.setAdapter(this.pagerAdapter);

        pager.setOnPageChangeListener(new ReaderPageChangeListener(this));

        SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(this
                .findViewById(R.id.layout_reader));
        helper.addListener(new SoftKeyboardListener(this));

        // updateFooter enables the controls, and showPage then moves to the saved or initial page
        // and fills the hotspot list for it.
        updateFooter();
        showPage(currentPage);
    }

    final void nextPage()
    {
        int index = pager.getCurrentItem();
        if (viewMode == ViewMode.SINGLEPAGE)
        {
            index++;
            showPage(index);
        }
        else
        {
            int nextpageIndex = Math.max(1, 2 * index);
            showPage(nextpageIndex);
        }
    }

    /**
     * Clamps the number to 1 through the page count, so 0 becomes 1 and 99 in a 40-page book
     * becomes 40. The pager moves, without animation, only if the slot differs. Then the hotspot
     * list, the hotspots button, the counter text and the thumbnail selection are refreshed, and
     * the search panel is closed first.
     */
    final void showPage(int pageNumber)
    {
        this.hideSearch();
        currentPage = Math.min(Math.max(1, pageNumber), seltatec.getPages().size());
        int pagerIndex = toPagerIndex(currentPage);
        if (pager.getCurrentItem() != pagerIndex)
            pager.setCurrentItem(pagerIndex, false);
        this.hotspotsAdapter.setHotspots(hotspotsForPage(pagerIndex));
        updateHotspotsButton();
        gotoPageEdit.setText(currentPage + "/" + seltatec.getPages().size());
        thumbnailsAdapter.setSelectedPosition(pagerIndex);
    }

    /**
     * Turns a one-based page number into a pager slot. In single mode page 5 gives slot 4. In
     * double mode page 1, the cover, gives slot 0, pages 2 and 3 give 1, and pages 4 and 5 give 2,
     * matching pageAt's left index of 2·slot − 1.
     */
    private int toPagerIndex(int pageNumber)
    {
        int rv;
        if (viewMode == ViewMode.DOUBLEPAGE)
        {
            if (pageNumber % 2 == 0)
                rv = pageNumber / 2;
            else
                rv = (pageNumber - 1) / 2;
        }
        else
        {
            rv = pageNumber - 1;
        }
        return rv;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The basket icon is added only when the application has app components, the same
        // condition under which basketOverlay is assigned in onCreate.
        SeltatecAndroidApplication app = (SeltatecAndroidApplication) getApplication();
        if (app.appComponents != null)
        {
            ImageUtils.createMenuItem(menu, "menu/icon_basket.svg", this);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean rv;
        // Home finishes the activity. Any other item is treated as the basket item and toggles the
        // overlay, and the default handling gives the return value.
        if (item.getItemId() == android.R.id.home)
        {
            this.finish();
            rv = true;
        }
        else
        {
            toggleBasketOverlay();
            rv = super.onOptionsItemSelected(item);
        }
        return rv;
    }

    /**
     * Opening the basket closes every panel first, and closing it goes through the same
     * null-checked hide used by hideAllPanels.
     */
    private void toggleBasketOverlay()
    {
        if (basketOverlay.getVisibility() == View.VISIBLE)
        {
            hideBasketOverlay();
        }
        else
        {
            hideAllPanels();
            basketOverlay.setVisibility(View.VISIBLE);
        }
    }

    private void hideBasketOverlay()
    {
        if (basketOverlay != null)
            basketOverlay.setVisibility(View.GONE);
    }

    /**
     * Hides or shows the action bar and the footer together; hiding also closes every panel and
     * turns article hotspots off. The footer is made INVISIBLE rather than GONE, so it keeps its
     * space in the layout.
     */
    final void toggleChrome()
    {
        if (footerLayout.getVisibility() == View.VISIBLE)
        {
            hideAllPanels();
            actionBar.hide();
            footerLayout.setVisibility(View.INVISIBLE);
        }
        else
        {
            actionBar.show();
            footerLayout.setVisibility(View.VISIBLE);
        }
    }

    final void showGotoDialog()
    {
        GotoPageDialogFragment dialog = GotoPageDialogFragment.newInstance(seltatec.getPages().size(), 1);
        dialog.setDialogListener(new GotoPageDialogListener(this, dialog));
        dialog.show(this.getSupportFragmentManager(), "gotoDialog");
    }

    /**
     * Starts the EPUB reader at the hotspot's article. Besides the id and chapter extras, the book
     * model and the hotspot are handed over through application fields.
     */
    final void openArticle(HotspotArticle hotspot)
    {
        Intent i = new Intent(this, EpubReaderActivity.class);
        i.putExtra("SELTATEC_ID", seltatecId);
        i.putExtra("INITIAL_CHAPTER", hotspot.getArticleId());

        SeltatecAndroidApplication app = (SeltatecAndroidApplication) getApplication();
        app.currentSeltatec = seltatec;
        app.currentHotspot = hotspot;

        startActivity(i);
    }

    /**
     * Dispatches a tapped hotspot by its type. The hotspot is stored on the application first; for
     * the slideshow and the two dialogs, that is the only hotspot data passed along, since they
     * get no arguments here.
     */
    final void handleHotspot(Hotspot hotspot)
    {
        SeltatecAndroidApplication app = (SeltatecAndroidApplication) getApplication();
        app.currentHotspot = hotspot;

        // The link types are matched by exact class, so a subclass of either falls through to the
        // instanceof checks below. A hotspot of none of the listed types is only stored.
        if (hotspot.getClass() == HotspotLinkInternal.class)
        {
            HotspotLinkInternal internal = (HotspotLinkInternal) hotspot;
            // The target is passed to showPage as a page number, so it is clamped to the book's
            // range.
            showPage(internal.getLinkTarget().intValue());
        }
        else if (hotspot.getClass() == HotspotLinkExternal.class)
        {
            HotspotLinkExternal external = (HotspotLinkExternal) hotspot;
            String externalUrl = external.getUrl();
            // mailto links and any scheme other than http go to ACTION_VIEW. Anything starting
            // with http, which includes https, opens in the in-app web view. Lowercasing affects
            // only the tests; the URL is passed on unchanged.
            if (externalUrl.toLowerCase().startsWith("mailto:"))
            {
                Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                this.startActivity(openBrowserIntent);
            }
            else if (externalUrl.toLowerCase().startsWith("http"))
            {
                Intent openWebViewIntent = new Intent(this, ExternalWebViewActivity.class);
                openWebViewIntent.putExtra("URL_TO_LOAD", externalUrl);
                this.startActivity(openWebViewIntent);
            }
            else
            {
                Intent openBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                this.startActivity(openBrowserIntent);
            }
        }
        else if (hotspot instanceof HotspotProductDetail)
        {
            HotspotProductDetailDialogFragment.newInstance().show(getSupportFragmentManager(), "popUpDialog");
        }
        else if (hotspot instanceof HotspotSlideshow)
        {
            Intent i = new Intent(this, SlideshowActivity.class);
            startActivity(i);
        }
        else if (hotspot instanceof HotspotVideoPlayer)
        {
            String size = this.getResources().getString(
                    R.string.device_size);
            // Small devices play the video full screen, while others show the video dialog. ONLINE
            // files use their URL; any other file becomes a file URI under the books directory,
            // the current book's id and the file's path, for example <books>/<id>/video/a.mp4.
            if (size.equals("SMALL"))
            {
                Uri videoFileUri;

                if (((HotspotVideoPlayer) hotspot).getVideoFile().getLocation() == de.seltatec.android.model.resources.File.Location.ONLINE)
                {
                    videoFileUri = Uri.parse(((HotspotVideoPlayer) hotspot).getVideoFile().getUrl());
                }
                else
                {
                    String videoFilePath = app.booksDirectory + "/" + app.currentSeltatec.getId() + "/"
                            + ((HotspotVideoPlayer) hotspot).getVideoFile().getPath();
                    videoFileUri = Uri.fromFile(new File(videoFilePath));
                }
                VideoPlayerActivity.start(this, videoFileUri.toString());
            }
            else
            {
                HotspotVideoPlayerDialogFragment.newInstance().show(getSupportFragmentManager(), "popUpDialog");
            }
        }
    }

    /**
     * Extracts the book archive into seltatecDir on a background thread, then hands back to the UI
     * thread to mark the book as installed, if all was extracted, and load it. The raw AsyncTask type is bridged to typed
     * helpers by the overrides at the bottom.
     */
    private class UnzipTask extends AsyncTask
    {
        private String zipPath;
        private String targetDir;
        /**
         * unzippedCount counts only file entries and drives the progress. totalCount starts at 1
         * and becomes the archive's entry count, which also includes directory entries.
         */
        private int unzippedCount = 0;
        private int totalCount = 1;
        /**
         * Set only after the book archive and any nested epub have both been fully extracted;
         * onUnzipFinished reads it.
         */
        private boolean unzipped = false;

        public UnzipTask(String zipPath, String targetDir)
        {
            this.zipPath = zipPath;
            this.targetDir = targetDir;
        }

        @Override
        protected void onPreExecute()
        {
            progressLayout.setVisibility(View.VISIBLE);
            progressText.setText("Entpacke Dateien...");
        }

        /**
         * Called through doInBackground on a background thread. Any exception, including an entry
         * that would land outside the target folder, ends extraction at that point and leaves
         * unzipped false; files written so far stay on disk.
         */
        protected Void unzip(Void... params)
        {
            try
            {
                File directory = new File(targetDir);
                if (!directory.exists())
                    directory.mkdir();

                final ZipFile zipFile = new ZipFile(zipPath);
                Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
                // One 16 KB buffer is shared by both extraction loops.
                byte buffer[] = new byte[16384];

                totalCount = zipFile.size();
                progressBar.setMax(totalCount);

                while (zipFileEntries.hasMoreElements())
                {
                    ZipEntry entry = zipFileEntries.nextElement();
                    String currentEntry = entry.getName();

                    // The check runs before anything is created for the entry. An entry such as
                    // ../x.jpg therefore ends the whole extraction instead of creating folders or
                    // files outside the book folder.
                    requireInside(directory, currentEntry);
                    // Folders are created for every entry, so a file whose folder has no directory
                    // entry of its own still gets its parents.
                    File destFile = parentDirOf(currentEntry, directory);
                    if (!destFile.exists())
                        destFile.mkdirs();
                    if (!entry.isDirectory())
                    {
                        unzippedCount++;
                        // An explicit Integer[] is passed as the varargs array itself, so
                        // onProgressUpdate receives an Integer[] and its cast succeeds. The value
                        // is not read; publishUnzipProgress uses the field instead.
                        publishProgress(new Integer[]
                        {
                            unzippedCount
                        });

                        destFile = new File(directory, currentEntry);
                        BufferedOutputStream dest = new BufferedOutputStream(
                                new FileOutputStream(destFile));
                        BufferedInputStream is = new BufferedInputStream(
                                zipFile.getInputStream(entry));

                        int currentByte = -1;
                        // read returns -1 at the end of the entry, which ends the loop.
                        while ((currentByte = is.read(buffer)) > 0)
                            dest.write(buffer, 0, currentByte);

                        dest.flush();
                        dest.close();
                        is.close();
                    }
                }

                // unzip epub as well if contained
                String epubZipPath = directory.getAbsolutePath() + File.separator + "epub.epub";
                File epubZipFile = new File(epubZipPath);
                if (epubZipFile.exists())
                {
                    // The epub goes into an epub folder beside it, and epub.epub itself is kept,
                    // which updateArticlesButton depends on. Its entries do not count toward the
                    // progress bar.
                    String epubDirPath = directory.getAbsolutePath() + File.separator + "epub";
                    Log.d("SELTATEC",
                            "unzipping epub to " + epubDirPath);
                    ZipFile epubZip = new ZipFile(epubZipPath);
                    Enumeration<? extends ZipEntry> epubZipEntries = epubZip.entries();
                    while (epubZipEntries.hasMoreElements())
                    {
                        ZipEntry entry = epubZipEntries.nextElement();
                        String currentEntry = entry.getName();

                        // Same containment rule, checked against the epub folder.
                        requireInside(new File(epubDirPath), currentEntry);
                        File destFile = parentDirOf(currentEntry, new File(epubDirPath));
                        if (!destFile.exists())
                            destFile.mkdirs();
                        if (!entry.isDirectory())
                        {
                            destFile = new File(epubDirPath, currentEntry);
                            BufferedOutputStream dest = new BufferedOutputStream(
                                    new FileOutputStream(destFile));
                            BufferedInputStream is = new BufferedInputStream(
                                    epubZip.getInputStream(entry));

                            int currentByte = -1;
                            while ((currentByte = is.read(buffer)) > 0)
                                dest.write(buffer, 0, currentByte);

                            dest.flush();
                            dest.close();
                            is.close();
                        }
                    }
                    epubZip.close();
                }
                zipFile.close();
                unzipped = true;
            }
            catch (Exception e)
            {
                Log.e("SELTATEC", "error while unzipping archive", e);
            }
            return null;
        }

        /**
         * Returns the folder part of an entry path inside directory. xml/book.xml gives
         * directory/xml/, and the directory entry xml/ gives itself. A top-level name such as
         * cover.jpg has no slash, so lastIndexOf gives -1, the prefix is empty and the result is
         * directory.
         */
        private File parentDirOf(String pathInZip, File directory)
        {
            String directoryPath = pathInZip.substring(0, pathInZip.lastIndexOf('/') + 1);
            return new File(directory, directoryPath);
        }

        /**
         * Compares canonical paths, which resolve dot segments. With directory /books/42,
         * xml/book.xml resolves to /books/42/xml/book.xml and passes, while ../43/a.jpg resolves
         * to /books/43/a.jpg and fails. The appended separator keeps /books/420/... from counting
         * as inside /books/42. The IOException is caught in unzip.
         */
        private void requireInside(File directory, String pathInZip) throws IOException
        {
            String base = directory.getCanonicalPath();
            String target = new File(directory, pathInZip).getCanonicalPath();
            if (!target.equals(base) && !target.startsWith(base + File.separator))
                throw new IOException("zip entry outside of target directory: " + pathInZip);
        }

        /**
         * Runs on the UI thread and reads unzippedCount directly, ignoring its argument. The text
         * resource is formatted with the files done so far and the total entry count.
         */
        protected void publishUnzipProgress(Integer... progress)
        {
            progressBar.setProgress(unzippedCount);
            progressText.setText(ReaderActivity.this.getResources().getString(
                    R.string.lvb_reader_progress_unzipping, unzippedCount, totalCount));
        }

        /**
         * Runs on the UI thread after doInBackground, even when unzipping failed and was only
         * logged. Only after a complete unzip is the state saved as unzipped and the zip deleted
         * before loadBook reads book.xml; otherwise the next opening unzips the zip again.
         */
        protected void onUnzipFinished(Void v)
        {
            if (unzipped)
            {
                seltatec.setStateGeneral(Seltatec.StateGeneral.StateGeneralDefault);
                seltatec.setStateInstallation(Seltatec.StateInstallation.StateInstallationUnzipped);
                SeltatecAndroidApplication app = (SeltatecAndroidApplication) getApplication();
                app.databaseManager.setGeneralState(seltatec.getStateGeneral(), seltatec.getId());
                app.databaseManager.setInstallationState(seltatec.getStateInstallation(), seltatec.getId());

                File zipFileToDelete = new File(this.zipPath);
                zipFileToDelete.delete();
            }
            progressLayout.setVisibility(View.GONE);

            loadBook();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return unzip();
        }

        @Override
        protected void onPostExecute(Object result)
        {
            onUnzipFinished((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] progress)
        {
            publishUnzipProgress((Integer[]) progress);
        }
    }

    /**
     * Builds a fresh WebView for a slot whenever the pager asks for one. Nothing is cached or
     * saved, so restoreState, saveState and the update hooks do nothing.
     */
    class PageAdapter extends PagerAdapter
    {
        /**
         * Only the enclosing activity creates this adapter, in loadBook.
         */
        private PageAdapter()
        {
        }

        /**
         * For example, a 10-page book gives 10 slots in single mode. In double mode it gives 6:
         * the cover alone, four spreads, and the last page alone on the left.
         */
        @Override
        public int getCount()
        {
            int rv;
            if (viewMode == ViewMode.SINGLEPAGE)
                rv = seltatec.getPages().size();
            else
                // show one more virtual page in doublepage mode (so that
                // there's still a page next to the last page)
                rv = seltatec.getPages().size() / 2 + 1;

            return rv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // instantiateItem returns the WebView itself as the key, so the key can be removed
            // from the container directly.
            container.removeView((WebView) object);
        }

        @Override
        public void finishUpdate(ViewGroup container)
        {
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // The title uses the zero-based slot position.
            return "Seite " + position;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // SVG books use preview/small/N.svg. JPG books use preview/big/N.jpg when the big
            // preview of the first page exists, otherwise preview/small/N.jpg. N is the page's
            // number plus one, so number 0 loads 1.jpg.
            String imageNamePattern = "big" + File.separator + "[PAGENUMBER].jpg";
            if (readerMode == ReaderMode.SVG)
            {
                imageNamePattern = "small" + File.separator + "[PAGENUMBER].svg";
            }
            else
            {
                String testImagePath = seltatecDir + File.separator + "preview" + File.separator + imageNamePattern.replace("[PAGENUMBER]", "1");
                File testImageFile = new File(testImagePath);
                if (testImageFile.exists() == false)
                {
                    imageNamePattern = "small" + File.separator + "[PAGENUMBER].jpg";
                }
            }
            String urlPattern = "file://" + seltatecDir + File.separator + "preview" + File.separator
                    + imageNamePattern;

            // In single mode the right page is always null. In double mode slot 0 has only the
            // cover on the right, and the last slot may have no right page.
            Page leftPage = ReaderActivity.this.pageAt(position);
            Page rightPage = ReaderActivity.this.secondPageAt(position);
            String leftImageUrl = null;
            if (leftPage != null)
                leftImageUrl = urlPattern.replace("[PAGENUMBER]", Integer.toString(leftPage
                        .getNumber() + 1));
            String rightImageUrl = null;
            if (rightPage != null)
                rightImageUrl = urlPattern.replace("[PAGENUMBER]", Integer.toString(rightPage
                        .getNumber() + 1));

            WebView webView = new WebView(ReaderActivity.this);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            // JavaScript is needed for the click functions in the generated page, which call back
            // into the app.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setTag("page" + position);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new ReaderWebViewClient(this));
            // The bridge name must match the "window.JSInterface" calls in the generated script
            // below.
            webView.addJavascriptInterface(new JSInterface(), "JSInterface");

            // The page size comes from the book in page units. The container's measured size is
            // converted from pixels to dp before it is compared with it.
            int windowWidth = seltatec.getPageWidth().intValue();
            int windowHeight = seltatec.getPageHeight().intValue();
            float actualWindowWidth = ImageUtils.pxToDp(container.getContext(),
                    container.getMeasuredWidth());
            float actualWindowHeight = ImageUtils.pxToDp(container.getContext(),
                    container.getMeasuredHeight());
            float displayWidth;
            float displayHeight;
            // scale factor from page coordinates to display coordinates
            float ratio;
            // Fits the page, or the spread of twice its width, into the container while keeping
            // its shape. Page 600x800 in a 1280x800 container, double mode: 1.6 > 1.5, so height
            // limits, ratio 1, display 1200x800, each image 600 wide. Single mode in 400x700: 0.57
            // < 0.75, so width limits, ratio 0.667, display 400x533.
            if ((actualWindowWidth / actualWindowHeight) > ((viewMode == ViewMode.SINGLEPAGE) ? ((float) windowWidth)
                            / windowHeight : ((float) windowWidth * 2) / windowHeight))
            {
                ratio = actualWindowHeight / windowHeight;
                displayHeight = actualWindowHeight;
                displayWidth = ratio * ((viewMode == ViewMode.SINGLEPAGE) ? windowWidth
                        : (windowWidth * 2));
            }
            else
            {
                ratio = actualWindowWidth / ((viewMode == ViewMode.SINGLEPAGE) ? windowWidth
                        : (windowWidth * 2));
                displayWidth = actualWindowWidth;
                displayHeight = ratio * windowHeight;
            }
            // Width of one page image; the right image and the right page's hotspots are shifted
            // by this amount.
            float singleImageWidth = (viewMode == ViewMode.SINGLEPAGE) ? displayWidth : displayWidth / 2;

            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            sb.append("<head>");
            // These script functions forward taps to the bridge. The hotspot functions pass the
            // page's number and the box's index in that page's list.
            sb.append("<script>");
            sb.append("function contentClicked() { window.JSInterface.contentClicked(); }\n");
            sb.append("function hotspotClicked(pageIndex, hotspotIndex) { window.JSInterface.hotspotClicked(pageIndex, hotspotIndex); }\n");
            sb.append("function hotspotArticleClicked(pageIndex, hotspotIndex) { window.JSInterface.hotspotArticleClicked(pageIndex, hotspotIndex); }\n");
            sb.append("</script>");
            // .tapoverlay is an invisible full-size tap target, and .hs is a translucent box in
            // the configured hotspot color. .container centers the page area, with a vertical
            // margin of half the unused height, for example (700 − 533) / 2 ≈ 83.
            sb.append("<style>\n        \n            .tapoverlay\n                {\n                margin: 0px;\n                padding: 0px;\n                position: absolute;\n                background: #f00;\n                opacity: 0.0;\n                }\n            .hs\n            {\n                margin: 0px; \n                padding: 0px; \n                position: absolute;\n                background: #"
                    + ((SeltatecAndroidApplication) ReaderActivity.this.getApplication())
                            .configuration.getColorReaderHotspots()
                    + ";\n                opacity: 0.3;\n            }                    \n            \n            .container\n            {\n               background-color: #0fff;\n                margin:"
                    + Integer.toString(Math.round((actualWindowHeight - displayHeight) / 2))
                    + " auto; \n                position: relative; \n                width: "
                    + Integer.toString(Math.round(displayWidth))
                    + "px;\n                height: "
                    + Integer.toString(Math.round(displayHeight))
                    + "px;\n            }\n    \n        </style>");
            sb.append("</head>");
            sb.append("<body style=\"margin: 0px; padding: 0px; background: #999;\">\n");

            sb.append("<div class=\"container\">\n");

            sb.append("<div id=\"pagediv\" style=\"background:#FFF;\" width=\""
                    + Integer.toString(Math.round(displayWidth))
                    + "\" height=\"" + Integer.toString(Math.round(displayHeight)) + "\"  >");

            if (leftImageUrl != null)
            {
                if (readerMode == ReaderMode.SVG)
                {
                    // An SVG is embedded at the full display size. A left JPG sits at left 0 and
                    // is full width in single mode or half width in a spread.
                    sb.append("<embed bgcolor=\"#ffffff\" src=\"" + leftImageUrl + "\" type=\"image/svg+xml\" width=\""
                            + Integer.toString(Math.round(displayWidth)) + "\" height=\""
                            + Integer.toString(Math.round(displayHeight)) + "\" />\n");
                }
                else
                {
                    sb.append("<img style=\"position:absolute; top:0px; left:0px;\" src=\""
                            + leftImageUrl + "\" width=\""
                            + Integer.toString(Math.round(singleImageWidth)) + "\" height=\""
                            + Integer.toString(Math.round(displayHeight)) + "\" />\n");
                }
            }
            if (rightImageUrl != null)
            {
                if (readerMode == ReaderMode.SVG)
                {
                    sb.append("<embed style=\"position:absolute; top:0px; left:0px;\" bgcolor=\"#ffffff\" src=\""
                            + rightImageUrl + "\" type=\"image/svg+xml\" width=\""
                            + Integer.toString(Math.round(displayWidth)) + "\" height=\""
                            + Integer.toString(Math.round(displayHeight)) + "\" />\n");
                }
                else
                {
                    // The right JPG starts where the left one ends, at singleImageWidth.
                    sb.append("<img style=\"position:absolute; top:0px; left:"
                            + Integer.toString(Math.round(singleImageWidth))
                            + "px;\" src=\"" + rightImageUrl + "\" width=\"" +
                            Integer.toString(Math.round(singleImageWidth)) + "\" height=\""
                            + Integer.toString(Math.round(displayHeight)) + "\" />\n");
                }
            }
            sb.append("</div>");

            // The tap overlay comes before the hotspot boxes, so the later absolutely positioned
            // boxes are painted above it and receive taps on their area. Taps anywhere else call
            // contentClicked.
            sb.append("<div class=\"tapoverlay\"" +
                    " style=\"left: 0px; top: 0px; width: " + Integer.toString(Math.round(displayWidth)) + "px; height: "
                    + Integer.toString(Math.round(displayHeight)) + "px; overflow: hidden;\"" +
                    " onclick=\"javascript:contentClicked();\">\n    </div>");

            // The hotspot lists of both pages are filled from their XML before any boxes are
            // written.
            loadHotspots(position);
            if (leftPage != null)
            {
                int hotspotIndex = 0;
                // Positions in page units are scaled by ratio. The index sent back is the position
                // in getHotspots(), counted separately from the article hotspots.
                for (Hotspot hotspot : leftPage.getHotspots())
                {
                    sb.append("        <div "
                            + "class=\"hs\""
                            + " style=\"left: "
                            + Math.round(hotspot.getPosition().getX() * ratio)
                            + "px; top: "
                            + Math.round(hotspot.getPosition().getY() * ratio)
                            + "px; width: "
                            + Math.round(hotspot.getPosition().getWidth() * ratio)
                            + "px; height: "
                            + Math.round(hotspot.getPosition().getHeight() * ratio)
                            + "px; overflow: hidden;\""
                            + " onclick=\"javascript:hotspotClicked("
                            + leftPage.getNumber() + "," + hotspotIndex + ");\">\n           \n        </div>\n");
                    hotspotIndex++;
                }
                // Article boxes get a dashed border and call hotspotArticleClicked with their
                // index in getHotspotArticles().
                if (articleHotspotsVisible)
                {
                    int articleHotspotIndex = 0;
                    for (HotspotArticle hotspotArticle : leftPage.getHotspotArticles())
                    {
                        sb.append("        <div "
                                + "class=\"hs\""
                                + " style=\"left: "
                                + Math.round(hotspotArticle.getPosition().getX() * ratio)
                                + "px; top: "
                                + Math.round(hotspotArticle.getPosition().getY() * ratio)
                                + "px; width: "
                                + Math.round(hotspotArticle.getPosition().getWidth() * ratio)
                                + "px; height: "
                                + Math.round(hotspotArticle.getPosition().getHeight() * ratio)
                                + "px; overflow: hidden; border-width: 2px; border-color: #000; border-style: dashed; \""
                                + " onclick=\"javascript:hotspotArticleClicked("
                                + leftPage.getNumber() + "," + articleHotspotIndex + ");\">\n           \n        </div>\n");
                        articleHotspotIndex++;
                    }
                }
            }
            if (rightPage != null)
            {
                int hotspotIndex = 0;
                for (Hotspot hotspot : rightPage.getHotspots())
                {
                    // The same boxes for the right page, shifted right by one image width. For
                    // example, x 100 at ratio 1 with 600-wide images lands at left 700.
                    sb.append("        <div "
                            + "class=\"hs\""
                            + " style=\"left: "
                            + (Math.round(hotspot.getPosition().getX() * ratio)
                                    + Math.round(singleImageWidth))
                            + "px; top: "
                            + Math.round(hotspot.getPosition().getY() * ratio)
                            + "px; width: "
                            + Math.round(hotspot.getPosition().getWidth() * ratio)
                            + "px; height: "
                            + Math.round(hotspot.getPosition().getHeight() * ratio)
                            + "px; overflow: hidden;\""
                            + " onclick=\"javascript:hotspotClicked("
                            + rightPage.getNumber() + "," + hotspotIndex + ");\">\n           \n        </div>\n");
                    hotspotIndex++;
                }
                if (articleHotspotsVisible)
                {
                    int articleHotspotIndex = 0;
                    for (HotspotArticle hotspotArticle : rightPage.getHotspotArticles())
                    {
                        sb.append("        <div "
                                + "class=\"hs\""
                                + " style=\"left: "
                                + (Math.round(hotspotArticle.getPosition().getX() * ratio)
                                        + Math.round(singleImageWidth))
                                + "px; top: "
                                + Math.round(hotspotArticle.getPosition().getY() * ratio)
                                + "px; width: "
                                + Math.round(hotspotArticle.getPosition().getWidth() * ratio)
                                + "px; height: "
                                + Math.round(hotspotArticle.getPosition().getHeight() * ratio)
                                + "px; overflow: hidden; border-width: 2px; border-color: #000; border-style: dashed; \""
                                + " onclick=\"javascript:hotspotArticleClicked("
                                + rightPage.getNumber() + "," + articleHotspotIndex + ");\">\n           \n        </div>\n");
                        articleHotspotIndex++;
                    }
                }
            }

            sb.append("</div>").append("</body>").append("</html>");
            webView.loadDataWithBaseURL(null, sb.toString(),
                    "text/html", "UTF-8", "");
            // The view is added and returned as the slot's key, which isViewFromObject compares by
            // identity.
            container.addView(webView, 0);
            return webView;
        }

        @Override
        public boolean isViewFromObject(View v, Object o)
        {
            return v == o;
        }

        /**
         * Because every slot is rebuilt on each change notification, toggling article hotspots or
         * switching view mode only needs pagerAdapter.notifyDataSetChanged().
         */
        @Override
        public int getItemPosition(Object object)
        {
            // HACK: Return POSITION_NONE, forcing the objects to be rebuilt
            // for each position after the data set of the adapter changed.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container)
        {
        }
    }

    /**
     * Maps a pager slot to its left, or only, page. In single mode slot i gives index i. In double
     * mode the index is 2·slot − 1, so slot 0 gives −1 and null, the empty side beside the cover,
     * and slot 3 gives index 5.
     */
    public Page pageAt(int pagerIndex)
    {
        Page rv;
        int pageIndex = pagerIndex;
        if (viewMode != ViewMode.SINGLEPAGE)
            pageIndex = 2 * pageIndex - 1;
        if (pageIndex < 0)
            rv = null;
        else
            rv = seltatec.getPages().get(pageIndex);
        return rv;
    }

    /**
     * Returns the right-hand page, only in double mode. Slot 0 yields index 0, the cover. For 10
     * pages, slot 4 gives indexes 7 and 8, while slot 5 gives 9 and null because 9 is not below 9.
     * In single mode this is always null.
     */
    public Page secondPageAt(int pagerIndex)
    {
        Page rv = null;
        Integer pageIndex = null;
        if ((viewMode == ViewMode.DOUBLEPAGE)
                && ((pageIndex = 2 * pagerIndex - 1) < seltatec.getPages().size() - 1))
            pageIndex = pageIndex + 1;
        else
            pageIndex = null;
        if (pageIndex != null)
            rv = seltatec.getPages().get(pageIndex);
        return rv;
    }

    /**
     * Parses the XML of both pages on the slot, then copies their hotspots into a new list. An
     * empty list means the slot has none, which disables the hotspots button.
     */
    private List<Hotspot> hotspotsForPage(int pagerIndex)
    {
        List<Hotspot> allHotspots = new ArrayList<Hotspot>();
        this.loadHotspots(pagerIndex);
        Page page = pageAt(pagerIndex);
        if (page != null)
        {
            allHotspots.addAll(page.getHotspots());
        }
        Page page2 = secondPageAt(pagerIndex);
        if (page2 != null)
        {
            allHotspots.addAll(page2.getHotspots());
        }
        return allHotspots;
    }

    /**
     * Parses per-page data for each page on the slot. It runs on every showPage and every slot
     * build, so the XML is read again each time.
     */
    private void loadHotspots(int pagerIndex)
    {
        Page page = pageAt(pagerIndex);
        if (page != null)
        {
            parseHotspotsXml(page.getNumber());
        }
        Page page2 = secondPageAt(pagerIndex);
        if (page2 != null)
        {
            parseHotspotsXml(page2.getNumber());
        }
    }

    /**
     * Prefers xml/page_N.xml, where N is the page number plus one (page 0 reads page_1.xml), and
     * parses it with parsePageData. Without that file, the page is read from book.xml with
     * parsePage. A missing file is only logged.
     */
    private void parseHotspotsXml(int pageIndex)
    {
        File hotspotsXml = new File(seltatecDir + File.separator + "xml" + File.separator + "page_"
                + Integer.toString(pageIndex + 1) + ".xml");
        if (hotspotsXml.exists())
        {
            try
            {
                new BookXmlParser(seltatec, new FileInputStream(hotspotsXml)).parsePageData(pageIndex);
            }
            catch (FileNotFoundException e)
            {
                Log.e("SELTATEC", "could not parse hotspots for page: " + Integer.toString(pageIndex + 1));
            }
        }
        else
        {
            File bookXml = new File(seltatecDir + File.separator + "xml" + File.separator + "book.xml");
            try
            {
                new BookXmlParser(seltatec, new FileInputStream(bookXml)).parsePage(pageIndex);
            }
            catch (FileNotFoundException e)
            {
                Log.e("SELTATEC", "could not parse hotspots for page: " + Integer.toString(pageIndex + 1));
            }

        }
    }

    /**
     * Runs the full-text search over xml/fulltextsearch.xml off the UI thread. Each hit the parser
     * reports is wrapped in a SearchResult and handed to the UI thread through runOnUiThread.
     */
    class SearchTask extends AsyncTask implements
            SearchXmlParser.SearchXmlResultListener
    {
        @Override
        protected void onPreExecute()
        {
        }

        /**
         * Expects the query as the first element of a String[], since doInBackground casts its
         * argument to that type. A missing index file is only printed, and the search then ends
         * with no results.
         */
        protected Void search(String... params)
        {
            String xmlFilePath = seltatecDir + File.separator + "xml" + File.separator
                    + "fulltextsearch.xml";
            try
            {
                new SearchXmlParser(new FileInputStream(xmlFilePath), params[0], this)
                        .parse();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Adds one result to the adapter; only the first element is used.
         */
        protected void publishResult(SearchResult... progress)
        {
            searchAdapter.addResult(progress[0]);
        }

        /**
         * Runs on the UI thread once the search is over, and shows a short toast when the adapter
         * holds no results.
         */
        protected void onSearchFinished(Void v)
        {
            if (searchAdapter.getCount() == 0)
            {
                ((SeltatecAndroidApplication) getApplication()).showToast("Keine Treffer gefunden", Toast.LENGTH_SHORT);
            }
        }

        /**
         * Called from the parser for each hit; the result reaches the adapter only after being
         * moved to the UI thread.
         */
        @Override
        public void onResult(int pageNumber, String text)
        {
            SearchResult result = new SearchResult(text, pageNumber);
            runOnUiThread(new SearchResultRunnable(this, result));
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            return search((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            onSearchFinished((Void) result);
        }

        @Override
        protected void onProgressUpdate(Object[] progress)
        {
            publishResult((SearchResult[]) progress);
        }
    }

    public class JSInterface
    {
        // outer activity, used by the posted runnables
        final ReaderActivity activity = ReaderActivity.this;

        @JavascriptInterface
        public void contentClicked()
        {
            handler.post(new JsContentClickedRunnable(this));
        }

        @JavascriptInterface
        public void hotspotClicked(int pageNumber, int hotspotNumber)
        {
            // The arguments are the page number and list index that instantiateItem wrote into the
            // box's onclick attribute.
            handler.post(new JsHotspotRunnable(this, pageNumber, hotspotNumber));
        }

        @JavascriptInterface
        public void hotspotArticleClicked(int pageNumber, int articleNumber)
        {
            handler.post(new JsHotspotArticleRunnable(this, pageNumber, articleNumber));
        }
    }
}
