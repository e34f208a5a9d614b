package de.seltatec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import de.seltatec.android.basket.AppComponentBasket;
import de.seltatec.android.view.MainActivity;
import de.seltatec.android.view.R;
import de.seltatec.android.view.common.AlertDialogFragment;
import de.seltatec.android.view.imprint.ImprintDialogFragment;
import de.seltatec.android.view.preferences.PreferencesDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsMenuOfTheSettingsAndTheInitialMessage() {
        MainActivity main = AppTestSupport.startApp();
        SeltatecAndroidApplication app = AppTestSupport.app();

        // login, basket, one entry per configured component, preferences, imprint
        List<String> expected = new ArrayList<String>();
        expected.add("Anmeldung");
        expected.add(main.getString(R.string.lvb_maintab_basket));
        JSONArray components = app.configuration.getAppComponents();
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.optJSONObject(i);
            if (!component.optString("ComponentClass").equals(AppComponentBasket.class.getName())) {
                expected.add(component.optString("Name").replaceAll("Kataloge", main.getString(R.string.lvb_maintab_library)));
            }
        }
        expected.add(main.getString(R.string.lvb_preferences_title));
        expected.add(main.getString(R.string.lvb_info_imprint));
        assertEquals(expected, AppTestSupport.menuTitles(main));

        // the enabled component is shown
        assertEquals(main.getString(R.string.lvb_maintab_library),
                ((TextView) main.findViewById(R.id.textview_main_title)).getText().toString());
        assertNotNull(AppTestSupport.activeFragment(main));

        // the initial message comes from the stub server
        AppTestSupport.waitFor(() -> AppTestSupport.dialog(main, AlertDialogFragment.class) != null, 10000);
        AlertDialogFragment message = AppTestSupport.dialog(main, AlertDialogFragment.class);
        assertTrue(AppTestSupport.visibleTexts(message.getView()).contains("Willkommen"));
        message.dismiss();

        AppTestSupport.openMenuEntry(main, main.getString(R.string.lvb_preferences_title));
        assertNotNull(AppTestSupport.dialog(main, PreferencesDialogFragment.class));

        AppTestSupport.openMenuEntry(main, main.getString(R.string.lvb_info_imprint));
        assertNotNull(AppTestSupport.dialog(main, ImprintDialogFragment.class));
    }
}
