/*
 * Tests log-in and log-out against the stub server through the login dialog. They cover the first
 * menu entry switching between "Anmeldung" and "Abmeldung", access checks on the partner catalog,
 * the registration and contact pages opened in the web view, and a default provider swapped in for
 * the configured one. Two tests call the URL signing and the permission check directly. The
 * helpers and the test setup come from AppTestSupport, and the @Before hook makes the app's async
 * tasks run inline on the test thread.
 */
package de.seltatec.android.login;

import static de.seltatec.android.AppTestSupport.app;
import static de.seltatec.android.AppTestSupport.dialog;
import static de.seltatec.android.AppTestSupport.idle;
import static de.seltatec.android.AppTestSupport.login;
import static de.seltatec.android.AppTestSupport.openMenuEntry;
import static de.seltatec.android.AppTestSupport.startApp;
import static de.seltatec.android.AppTestSupport.visibleTexts;
import static de.seltatec.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import de.seltatec.android.core.security.WebserviceAccessValidator;
import de.seltatec.android.model.SoneparUser;
import de.seltatec.android.model.book.Seltatec;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.AlertDialogFragment;
import de.seltatec.android.view.login.LoginDialogFragment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The app's tasks run one at a time on the test thread, so no screen is laid out while a task fills its model. */
    @Before
    public void serialTasks() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The visible text of the first row of the actions list, which is the login or logout entry.
     */
    private static String loginEntry(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.actions);
        return visibleTexts(list.getAdapter().getView(0, null, list)).get(0);
    }

    private static Seltatec partnerCatalog() {
        // Waits up to 20000 until the library lists a book under the key "partnerkatalog", then
        // returns that book.
        waitFor(() -> app().libraryProvider.getBooks().containsKey("partnerkatalog"), 20000);
        return app().libraryProvider.getBooks().get("partnerkatalog");
    }

    /** Second login (the configured one): login, the menu and a partner catalog follow; the entry again logs out. */
    @Test
    public void soneparLoginUnlocksAndLogoutUndoes() {
        MainActivity main = startApp();
        Seltatec partner = partnerCatalog();

        // Arguments are organisation, customer number, user and password.
        login(main, "1", "100001", "max", "geheim");
        SoneparUser user = (SoneparUser) app().userManager.getCurrentUser();
        assertEquals("100001", user.getCustomerNumber());
        assertEquals("Abmeldung", loginEntry(main));
        // checkAccess returns null when access is granted and non-null when it is refused.
        assertNull(app().userManager.checkAccess(partner));

        // While logged in, the same menu entry logs out.
        openMenuEntry(main, "Anmeldung");
        assertNull(app().userManager.getCurrentUser());
        assertEquals("Anmeldung", loginEntry(main));
        // the partner catalog asks for a login again
        assertNull(dialog(main, LoginDialogFragment.class));
        // A book action on the now locked catalog opens the login dialog.
        app().libraryProvider.handleBookAction(partner, false, main);
        idle();
        assertNotNull(dialog(main, LoginDialogFragment.class));
        // logged out, requests go out as the default user of the settings
        assertEquals("gast", ((SoneparUser) app().userManager.getActiveUser()).getUserNumber());
    }

    /** A user without the catalog's permission is offered the E-Partner registration with his numbers. */
    @Test
    public void lockedCatalogOffersRegistration() {
        MainActivity main = startApp();
        Seltatec partner = partnerCatalog();
        // The password holds a slash, which must survive being put into the request.
        login(main, "2", "100002", "erika", "pass/wort");
        app().libraryProvider.handleBookAction(partner, false, main);
        idle();
        // Looks for the alert whose texts contain "E-PARTNER" and confirms it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment && visibleTexts(f.getView()).toString().contains("E-PARTNER")) {
                f.getView().findViewById(R.id.button_alert_ok).performClick();
            }
        }
        // The registration page gets the customer number, organisation and user name of the
        // logged-in user.
        assertEquals("http://127.0.0.1:8089/pages/register.html?customer=100002&org=2&user=erika",
                shadowOf(main).getNextStartedActivity().getStringExtra("URL_TO_LOAD"));
    }

    /** A wrong password shows the server's error; an empty field is refused by the dialog itself. */
    @Test
    public void wrongOrEmptyCredentialsAreRefused() {
        MainActivity main = startApp();
        login(main, "2", "100002", "erika", "falsch");
        // A rejected login leaves no current user.
        assertNull(app().userManager.getCurrentUser());
        // The toast shows the error text the server sent.
        assertEquals("Kundennummer, Benutzer oder Passwort falsch.", ShadowToast.getTextOfLatestToast());

        // The dialog stays open after the failure and is reused for the next step.
        LoginDialogFragment dialog = dialog(main, LoginDialogFragment.class);
        ((TextView) dialog.getDialog().findViewById(R.id.edit_password)).setText("");
        // With one field empty, the dialog shows its own error and does not log in.
        dialog.getDialog().findViewById(R.id.login_button_save).performClick();
        assertEquals("Bitte füllen Sie alle Felder aus!", ((TextView) dialog.getDialog().findViewById(R.id.text_error)).getText().toString());

        // The contact button opens the configured contact page in the web view.
        dialog.getDialog().findViewById(R.id.login_button_contact).performClick();
        assertEquals("http://127.0.0.1:8089/pages/contact.html", shadowOf(main).getNextStartedActivity().getStringExtra("URL_TO_LOAD"));
    }

    /** The default provider (switched in the settings): its dialog logs a user in with the signed URL. */
    @Test
    public void defaultLoginProvider() throws Exception {
        // A URL template with placeholders, a parser class name and an info link for the contact
        // button.
        JSONObject config = new JSONObject()
                .put("Url", "http://127.0.0.1:8089/login?user=[USERID]&password=[PASSWORD]&appid=[APPID]&appversion=[APPVERSION]")
                .put("Description", "Anmeldung").put("APIClass", "de.seltatec.android.core.xml.DefaultLoginParser")
                .put("InfoLink", new JSONObject().put("Title", "Kontakt").put("Url", "http://127.0.0.1:8089/pages/contact.html"));
        // The provider is built and set as userManager before startApp, so the app uses it from
        // its first screen.
        LoginProvider provider = new DefaultLoginProvider();
        provider.setConfig(config);
        provider.setDialogClassName(LoginDialogFragment.class.getName());
        provider.initialize(null);
        app().userManager = provider;
        MainActivity main = startApp();

        // Organisation and customer number are left empty; only user and password are filled.
        login(main, "", "", "erika", "pass/wort");
        assertEquals("erika", app().userManager.getCurrentUser().getUserName());
        // Permissions come from the login answer, keyed by name with their string value.
        assertEquals("1", app().userManager.getCurrentUser().getPermissions().get("price.show.brutto"));
        // This user is refused the partner catalog.
        assertNotNull(app().userManager.checkAccess(partnerCatalog()));
        assertEquals("Abmeldung", loginEntry(main));
    }

    /** The signature: secret plus the query parameters sorted by name (decoded values), lower-case MD5. */
    @Test
    public void signUrlSortsParametersAndHashesWithTheSecret() throws Exception {
        // Signs with the secret "s"; the user value is percent-encoded as a%2Fb.
        String signed = WebserviceAccessValidator.signUrl("http://h/login?user=a%2Fb&appid=x&password=p", "s");
        // Worked example: the secret, then each name and decoded value sorted by name, with no
        // separators. That gives "s" + "appid" + "x" + "password" + "p" + "user" + "a/b". %032x
        // prints the digest as 32 lower-case hex digits and keeps leading zeros.
        String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("sappidxpasswordpusera/b".getBytes("UTF-8"))));
        // The signature is added as the checksum query parameter.
        assertEquals(expected, Uri.parse(signed).getQueryParameter("checksum"));
    }

    /** A permission grants access only with the value "1"; every required one must be granted. */
    @Test
    public void accessNeedsEveryPermissionWithValueOne() throws Exception {
        // After startApp the configured userManager is a SoneparLoginProvider.
        startApp();
        SoneparLoginProvider provider = (SoneparLoginProvider) app().userManager;
        // Sets the user directly, without a login.
        provider.currentUser = new SoneparUser();
        provider.currentUser.getPermissions().put("catalog.partner", "1");
        provider.currentUser.getPermissions().put("catalog.extra", "0");
        // The lambda supplies the set of required permissions; "catalog.partner" is "1", so access
        // is granted.
        assertNull(provider.checkAccess(() -> Collections.singleton("catalog.partner")));
        // A value of "0" refuses access.
        assertNotNull(provider.checkAccess(() -> Collections.singleton("catalog.extra")));
        // One missing permission refuses access, even though the other one is granted.
        assertNotNull(provider.checkAccess(() -> new java.util.HashSet<String>(java.util.Arrays.asList("catalog.partner", "catalog.other"))));
    }
}
