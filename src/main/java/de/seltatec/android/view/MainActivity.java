/*
 * Hosts one content area and a slide-out navigation menu built from the application's configured
 * components. onCreate builds the action bar, the menu and its adapter, then opens the saved or
 * default entry through selectNavigationItem. That method creates each component's fragment by
 * reflection and tags it with the component's order so it can be reused. While resumed, the
 * activity observes the user and basket managers to refresh the menu's login state and basket
 * count, and fetches an optional startup message in a background task. Detail pages are pushed on
 * the back stack, and activity results go to the store provider first.
 */
package de.seltatec.android.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.seltatec.android.SeltatecAndroidApplication;
import de.seltatec.android.core.AppComponent;
import de.seltatec.android.core.utils.FragmentUtils;
import de.seltatec.android.core.utils.network.WebUtils;
import de.seltatec.android.core.xml.InitialAppMessageParser;
import de.seltatec.android.core.xml.InitialAppMessageParser.InitialMessage;
import de.seltatec.android.view.common.AlertDialogFragment;
import de.seltatec.android.view.common.DefaultDialogFragment.DialogListener;
import de.seltatec.android.view.imprint.ImprintDialogFragment;
import de.seltatec.android.view.library.LibraryDetailFragment;
import de.seltatec.android.view.navigationmenu.ActionsContentView;
import de.seltatec.android.view.navigationmenu.NavigationMenuAdapter;
import de.seltatec.android.view.navigationmenu.NavigationMenuItem;
import de.seltatec.android.view.navigationmenu.NavigationMenuItem.NavigationMenuItemType;
import de.seltatec.android.view.news.NewsDetailFragment;
import de.seltatec.android.view.preferences.PreferencesDialogFragment;
import de.seltatec.android.view.productdetail.ProductDetailFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements Observer {

    public SeltatecAndroidApplication app;
    private ActionBar actionBar;
    /**
     * Package-visible so the listener classes in this package can drive the menu.
     */
    ActionsContentView actionsContentView;
    /**
     * Laid out by buildNavigationMenu: optional login and basket entries with a separator, then
     * the components, then a separator, preferences and imprint.
     */
    private ArrayList<NavigationMenuItem> menuItems;
    private NavigationMenuAdapter navigationAdapter;
    /**
     * Index into menuItems; buildNavigationMenu always sets it during initViews, so it is non-null
     * by the time onSaveInstanceState unboxes it.
     */
    private Integer activeTab;
    /**
     * Set when the fetch starts, not when the message is displayed; onPause clears it if the fetch
     * is cancelled, so each resume tries at most one fetch.
     */
    private boolean initialMessageShown = false;
    private InitialMessageTask initialMessageTask;

    @SuppressLint("InflateParams")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // perform these at the very beginning!
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Applied only above JELLY_BEAN, that is from API level 17 on.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        // Requesting the orientation before the activity is created avoids laying it out once in
        // the wrong orientation.
        applyDeviceOrientation();
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.main);

        this.app = (SeltatecAndroidApplication) getApplication();
        initViews();

        if (savedInstanceState != null) {
            // Restores the tab in place of the one chosen by initViews; the index assumes the menu
            // has the same layout as when it was saved.
            activeTab = savedInstanceState.getInt("activeNavigationTab");
        }
        // Needs menuItems and navigationAdapter, so it must follow initViews.
        selectNavigationItem(activeTab);

        // in-app store setup
        if (app.storeProvider != null) {
            // Assumes the provider's config was set; the Key entry is passed to IabHelper through
            // init.
            String key = app.storeProvider.getConfig().optString("Key");
            Log.d("SELTATEC", "key is: " + key);
            app.storeProvider.init(this, key);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Paired with the restore in onCreate, so the same tab is reopened after re-creation.
        outState.putInt("activeNavigationTab", activeTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // a message still being fetched would come to a paused screen: it is fetched again on resume
        if (initialMessageTask != null && initialMessageTask.getStatus() != AsyncTask.Status.FINISHED) {
            initialMessageTask.cancel(true);
            initialMessageShown = false;
        }
        // Unregistering here and registering again in onResume means observer callbacks arrive
        // only while the activity is in the foreground.
        if (app.userManager != null) {
            app.userManager.deleteObserver(this);
        }
        if (app.basketManager != null) {
            app.basketManager.deleteObserver(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (app.userManager != null) {
            app.userManager.addObserver(this);
        }
        if (app.basketManager != null) {
            app.basketManager.addObserver(this);
        }
        // Refreshes the badge and login state now, since changes made while paused sent no
        // notifications.
        update(null, null);

        // retrieve initial message, which will be shown once it is fetched
        try {
            // A missing URL entry throws JSONException, which is only logged here.
            fetchInitialAppMessage();
        } catch (JSONException e) {
            Log.e("SELTATEC", "error reading inital app message settings");
        }
    }

    /**
     * Recomputes header, divider, logo and menu width from the content's horizontal scroll. With
     * actions spacing 100, spacing 300 and scroll -200, the content width is 300 and the
     * percentage is (300-100)/(300-100) = 1. With scroll 0, the width is 100 and the percentage is
     * 0.
     */
    void updateHeaderAnimation(ActionsContentView view) {
        Resources resources = getResources();
        boolean isFadeOutLogo = resources.getBoolean(R.bool.LVBNavigationFadeOutLogo);
        ImageView headerImageView = (ImageView) findViewById(R.id.imageview_header);
        ImageView logoImageView = (ImageView) findViewById(R.id.imageview_logo);
        View dividerImageView = findViewById(R.id.divider);
        int iActionsSpacingWidth = view.getActionsSpacingWidth();
        float fContentWidth = iActionsSpacingWidth - view.getContentContainer().getScrollX();
        // Simplifies to -scrollX / (spacingWidth - actionsSpacingWidth), a linear 0 to 1 value
        // across the menu's travel.
        float fHeaderAnimationPercentage = (fContentWidth - iActionsSpacingWidth) / (view.getSpacingWidth() - iActionsSpacingWidth);
        headerImageView.setAlpha(fHeaderAnimationPercentage);
        dividerImageView.setAlpha(1 - fHeaderAnimationPercentage);
        // With the fade-out flag the logo follows the divider's alpha; otherwise it stays fully
        // opaque.
        logoImageView.setAlpha(isFadeOutLogo ? dividerImageView.getAlpha() : 1);
        View actionsView = findViewById(R.id.actions);
        // Widens the actions list to the visible content width and keeps its current height.
        LinearLayout.LayoutParams actionsLayoutParams = new LinearLayout.LayoutParams((int) fContentWidth, actionsView.getHeight());
        actionsView.setLayoutParams(actionsLayoutParams);
        int width = (int) fContentWidth;
        int iMaxLogoSize = headerImageView.getHeight() - 20;
        // The logo scales with width*1.62 - spacing but stays between spacing-20 and header
        // height-20. With spacing 100, width 300 and header 120: max(80, 386) = 386, capped to
        // 100.
        int logoSize = (int) Math.min(Math.max(iActionsSpacingWidth - 20, width * 1.62 - iActionsSpacingWidth), iMaxLogoSize);
        // Keeps a 10-pixel gap to the right edge but never goes below 10 from the left; width 300
        // with logo 100 gives 190, and width 100 with logo 80 gives 10.
        int logoLeft = Math.max(10, width - logoSize - 10);
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(logoSize, logoSize);
        logoLayoutParams.leftMargin = logoLeft;
        // Keeps the logo's current top position but at least 15 pixels down.
        logoLayoutParams.topMargin = (int) Math.max(15, logoImageView.getY());
        logoImageView.setLayoutParams(logoLayoutParams);

    }

    /**
     * Separators are ignored entirely, and the menu stays open. Only selectable entries become the
     * active tab, but every other entry still runs its action.
     */
    final void selectNavigationItem(int activePosition) {
        NavigationMenuItem item = menuItems.get(activePosition);
        if (item.getType() != NavigationMenuItemType.SEPARATOR) {
            // Clearing every entry first keeps exactly one entry marked active.
            if (item.isSelectable()) {
                for (NavigationMenuItem temp : menuItems) {
                    temp.setActive(false);
                }
                activeTab = activePosition;
                item.setActive(true);

                TextView titleTextView = (TextView) findViewById(R.id.textview_main_title);
                titleTextView.setText(item.getTitle());
                navigationAdapter.notifyDataSetChanged();
            }
            invalidateOptionsMenu();

            // Login, preferences and imprint are handled before the cast below because their data
            // is the user manager or nothing, not an AppComponent.
            if (item.getType() == NavigationMenuItemType.LOGIN) {
                if (app.userManager.getCurrentUser() != null) {
                    // The login entry toggles: it logs out when a user is present and otherwise
                    // opens the login dialog.
                    app.userManager.logout();
                    app.showToast("Sie sind jetzt nicht mehr angemeldet.", Toast.LENGTH_SHORT);
                } else {
                    app.userManager.showLogin(getSupportFragmentManager(), null);
                }
            } else if (item.getType() == NavigationMenuItemType.PREFERENCES) {
                PreferencesDialogFragment dialog = PreferencesDialogFragment.newInstance(0);
                dialog.show(getSupportFragmentManager(), "dialogPreferences");
            } else if (item.getType() == NavigationMenuItemType.IMPRINT) {
                ImprintDialogFragment dialog = ImprintDialogFragment.newInstance(0);
                dialog.show(getSupportFragmentManager(), "dialogImprint");
            } else {
                // For basket and default entries the data is the component itself; its order
                // doubles as the fragment tag and as the component id passed to newInstance.
                AppComponent appComponent = (AppComponent) item.getData();
                AppComponentFragment fragment = null;

                // An existing fragment with this tag is reused, so its state survives switching
                // tabs.
                if (getSupportFragmentManager().findFragmentByTag(Integer.toString(appComponent.getOrder())) == null) {
                    try {
                        // The component's subtitle holds the fully qualified fragment class, which
                        // must offer a public static newInstance(int).
                        Class<?> c = Class.forName(appComponent.getSubtitle());
                        Method m = c.getMethod("newInstance", int.class);
                        fragment = (AppComponentFragment) m.invoke(null, appComponent.getOrder());
                        Log.d("SELTATEC", "created new fragment with controller class: " + appComponent.getSubtitle() + ", id: " + appComponent.getOrder());
                    } catch (Exception e) {
                        // On any failure, fragment stays null and the content area is left
                        // unchanged apart from the back-stack clear below.
                        Log.e("SELTATEC", "could not create app component: " + Log.getStackTraceString(e));
                    }
                } else {
                    Log.d("SELTATEC", "reusing fragment!");
                    fragment = (AppComponentFragment) getSupportFragmentManager().findFragmentByTag(Integer.toString(appComponent.getOrder()));

                }
                // AppComponentFragment.onCreateAnimation reads this flag, so clearing detail pages
                // uses zero-duration animations instead of slides.
                FragmentUtils.enabled = true;
                // Pops every entry, so detail pages opened from the previous tab are discarded.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentUtils.enabled = false;
                if (fragment != null) {
                    // The transaction is not added to the back stack, so Back does not return to
                    // the previous tab.
                    getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, Integer.toString(appComponent.getOrder())).commit();
                }
            }
            // Closes the menu after any entry other than a separator.
            actionsContentView.showContent();
        }
    }

    /**
     * Shows a dialog without a tag and wires the listener to the dialog's buttons; the cancel and
     * ok arguments set the button texts.
     */
    public void showAlertDialog(String title, String message, String cancel, String ok, DialogListener dialogListener) {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(0);
        dialog.setDialogListener(dialogListener);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelText(cancel);
        dialog.setOkText(ok);
        dialog.show(getSupportFragmentManager(), null);
    }

    final void toggleActionsContent() {
        if (actionsContentView.isActionsShown()) {
            actionsContentView.showContent();
        } else {
            actionsContentView.showActions();
        }
    }

    /**
     * Show a book details page
     */
    public void showLibraryDetail(int bookId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Slides in from the right on open, and the last two animations reverse the slide when the
        // entry is popped.
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.content, LibraryDetailFragment.newInstance(bookId));
        // Adding the page to the back stack lets Back return to the list; selectNavigationItem
        // clears these pages when the tab changes.
        ft.addToBackStack("");
        ft.commit();
    }

    /**
     * Show a news page
     *
     */
    public void showNewsDetail(int newsItemId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.content, NewsDetailFragment.newInstance(newsItemId));
        ft.addToBackStack("");
        ft.commit();
    }

    /**
     * Show a product details page
     *
     */
    public void showProductDetail(int articleId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.content, ProductDetailFragment.newInstance(articleId));
        ft.addToBackStack("");
        ft.commit();
    }

    private void applyDeviceOrientation() {
        Resources resources = getResources();
        // Compares the device_size resource, so only configurations that set it to SMALL are
        // locked to portrait.
        if (resources.getString(R.string.device_size).equals("SMALL")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_header, null);
        ImageButton menuButton = (ImageButton) actionBarView.findViewById(R.id.image_button_navigation_menu);
        try {
            menuButton.setImageDrawable(com.c.a.e.a(getAssets(), "icon_menu.svg", 0xff222221, getResources().getColor(R.color.LVBColorHeaderIcons)).a(this));
        } catch (IOException e) {
            Log.e("SELTATEC", "could not load menu icon: " + Log.getStackTraceString(e));
        }

        // The custom header view replaces the action bar's title and home icon.
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarView);

        actionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
        // The listener calls updateHeaderAnimation on every open, close and scroll.
        actionsContentView.setOnActionsContentListener(new ActionsContentListener(this));

        ImageView headerImageView = (ImageView) findViewById(R.id.imageview_header);
        // The layout listener receives the header view and the activity.
        headerImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ImageHeaderLayoutListener(this, headerImageView));

        menuButton.setOnClickListener(new MenuButtonClickListener(this));
        // Must come before the adapter is created below, since the adapter receives menuItems.
        buildNavigationMenu();

        int purchaseAmount = 0;
        // the external basket provider keeps no basket of its own
        if (app.basketManager != null && app.basketManager.getBasket() != null) {
            // The badge count is the number of basket positions.
            purchaseAmount = app.basketManager.getBasket().getPositions().size();
        }
        boolean isLoggedIn = (app.userManager != null && app.userManager.getCurrentUser() != null);
        navigationAdapter = new NavigationMenuAdapter(menuItems, purchaseAmount, isLoggedIn, this);

        ListView actions = (ListView) findViewById(R.id.actions);
        actions.setAdapter(navigationAdapter);
        actions.setOnItemClickListener(new ListItemClickListener(this));
    }

    private void buildNavigationMenu() {

        menuItems = new ArrayList<NavigationMenuItem>();
        ArrayList<NavigationMenuItem> mainItems = new ArrayList<NavigationMenuItem>();
        ArrayList<NavigationMenuItem> preferenceItems = new ArrayList<NavigationMenuItem>();
        int i = 0;
        // The login entry is not selectable, so tapping it runs its action without changing the
        // active tab.
        if (app.userManager != null) {
            NavigationMenuItem login = new NavigationMenuItem();
            login.setType(NavigationMenuItemType.LOGIN);
            login.setTitle("Anmeldung");
            login.setIconPath("tabbar/main/icon_login.svg");
            login.setActive(false);
            login.setSelectable(false);
            login.setData(app.userManager);
            mainItems.add(login);
        }
        if (app.basketManager != null) {
            NavigationMenuItem basket = new NavigationMenuItem();
            basket.setType(NavigationMenuItemType.BASKET);
            basket.setTitle(getString(R.string.lvb_maintab_basket));
            // The basket icon path comes from the basket component's detail field.
            basket.setIconPath(app.basketManager.getComponent().getDetail());
            basket.setActive(false);
            basket.setSelectable(true);
            basket.setData(app.basketManager.getComponent());
            mainItems.add(basket);
        }
        // Adds the top separator only when a login or basket entry exists.
        if (mainItems.size() > 0) {
            menuItems.addAll(mainItems);
            NavigationMenuItem separator = new NavigationMenuItem();
            separator.setType(NavigationMenuItemType.SEPARATOR);
            menuItems.add(separator);
        }
        // Index of the first component entry; with both managers present it is 3 (login 0, basket
        // 1, separator 2). With no components, activeTab lands on the following separator, and
        // selectNavigationItem then does nothing.
        i = menuItems.size();
        // the first component is shown unless one is enabled
        activeTab = i;
        for (AppComponent component : app.appComponents) {
            // The basket component already has its own entry at the top, so it is skipped here.
            if (app.basketManager != null && component == app.basketManager.getComponent()) {
                continue;
            }
            NavigationMenuItem item = new NavigationMenuItem();
            item.setType(NavigationMenuItemType.DEFAULT);
            // Replaces the word Kataloge in component names with the library label from resources.
            item.setTitle(component.getName().replaceAll("Kataloge", getString(R.string.lvb_maintab_library)));
            item.setIconPath(component.getDetail());
            item.setActive(false);
            item.setSelectable(true);
            // Each enabled component overwrites activeTab, so the last enabled one wins.
            if (component.getEnabled()) {
                item.setActive(true);
                activeTab = i;
            }
            item.setData(component);
            menuItems.add(item);
            i++;
        }
        // common preference entries
        NavigationMenuItem preferences = new NavigationMenuItem();
        preferences.setType(NavigationMenuItemType.PREFERENCES);
        preferences.setTitle(getResources().getString(R.string.lvb_preferences_title));
        preferences.setIconPath("tabbar/main/icon_settings.svg");
        preferences.setActive(false);
        preferences.setSelectable(false);
        preferenceItems.add(preferences);
        NavigationMenuItem info = new NavigationMenuItem();
        info.setType(NavigationMenuItemType.IMPRINT);
        info.setTitle(getResources().getString(R.string.lvb_info_imprint));
        info.setIconPath("tabbar/main/icon_info.svg");
        info.setActive(false);
        info.setSelectable(false);
        preferenceItems.add(info);
        if (preferenceItems.size() > 0) {
            NavigationMenuItem preferenceSeparator = new NavigationMenuItem();
            preferenceSeparator.setType(NavigationMenuItemType.SEPARATOR);
            menuItems.add(preferenceSeparator);
            menuItems.addAll(preferenceItems);
        }
    }

    /**
     * Starts the fetch only when a message is configured, none was started yet and the device is
     * online. When offline, the flag stays false, so the next resume tries again.
     */
    private void fetchInitialAppMessage() throws JSONException {
        JSONObject initialAppMessageSetup = app.configuration.getInitialAppMessage();
        if (initialAppMessageSetup != null) {
            if (!initialMessageShown) {
                String url = initialAppMessageSetup.getString("URL");
                if (WebUtils.isOnline(this)) {
                    initialMessageTask = new InitialMessageTask(url, this);
                    initialMessageTask.execute();
                    // Set as soon as the task starts; onPause resets it if the task is cancelled
                    // before finishing.
                    initialMessageShown = true;
                }
            }
        }
    }

    /**
     * Called by the observed managers and directly from onResume with null arguments; it reads the
     * managers' current state, so the arguments are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (app.basketManager != null && app.basketManager.getBasket() != null) {
            // Without a basket the badge keeps its last count.
            navigationAdapter.setBasketCount(app.basketManager.getBasket().getPositions().size());
        }
        if (app.userManager != null) {
            navigationAdapter.setLoggedIn(app.userManager.getCurrentUser() != null);
        }
        navigationAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        if (app.storeProvider != null) {
            // Store results are consumed first; only unhandled results reach the default fragment
            // dispatch.
            handled = app.storeProvider.handleActivityResult(requestCode, resultCode, data);
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showInitialMessage(InitialMessage message) {
        // The message's button title labels the cancel button, and its link button title labels
        // the ok button.
        showAlertDialog(message.getTitle(), message.getLongText(), message.getButtonTitle(), message.getLinkButtonTitle(), new MessageDialogListener(this, message));
    }

    /**
     * Non-static inner class, so onPostExecute can call showInitialMessage on this activity.
     */
    private class InitialMessageTask extends AsyncTask<Void, Void, InitialMessage> {

        private String url;

        public InitialMessageTask(String url, Context context) {
            this.url = url;
        }

        protected InitialMessage fetchMessage(Void... params) {
            HttpURLConnection conn = null;
            InitialAppMessageParser parser;
            InitialMessage message = null;
            try {
                conn = (HttpURLConnection) (new URL(url)).openConnection();
                // Caches are off so each resume gets the current message; each timeout is 30
                // seconds.
                conn.setUseCaches(false);
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);
                InputStream xmlInput = conn.getInputStream();
                parser = new InitialAppMessageParser(xmlInput);
                message = parser.parseMessage();
            } catch (Exception e) {
                Log.e("SELTATEC", "error parsing initial app message" + Log.getStackTraceString(e));
            } finally {
                if (conn != null) {
                    // Runs on both success and failure, so the connection is released either way.
                    conn.disconnect();
                }
            }
            return message;
        }

        @Override
        protected InitialMessage doInBackground(Void... params) {
            return fetchMessage(params);
        }

        @Override
        protected void onPostExecute(InitialMessage result) {
            // Runs on the UI thread; a cancelled task reaches onCancelled instead and never shows
            // a dialog.
            showMessage(result);
        }

        protected void showMessage(InitialMessage message) {
            if (message != null) {
                showInitialMessage(message);
            }
        }

    }

}
