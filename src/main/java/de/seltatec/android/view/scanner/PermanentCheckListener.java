/*
 * Saves the permanent-scan switch. Each change updates the fragment's flag and writes it
 * synchronously with commit, under the key that onCreateView reads at startup. It then turns
 * camera scanning on or off to match and shows or hides the manual scan button.
 */
package de.seltatec.android.view.scanner;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class PermanentCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ScannerFragment fragment;

    PermanentCheckListener(ScannerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.permanentScan = isChecked;

        // save preference
        SharedPreferences.Editor editor = fragment.prefs.edit();
        editor.putBoolean("lvb_preferences_scanner_permanent", fragment.permanentScan);
        editor.commit();

        fragment.setScanningActive(fragment.permanentScan);
        fragment.updateScanButton();
    }
}
