/*
 * Widens a checkbox's left padding by 7 density-independent pixels, rounded to whole pixels:
 * density 1.5 gives 7*1.5+0.5 = 11.0, so 11 px are added.
 */
package de.seltatec.android.core.utils;

import android.content.Context;
import android.widget.CheckBox;

public class UIUtils {

    public static void addCheckBoxPadding(CheckBox checkBox, Context ctx){
        final float scale = ctx.getResources().getDisplayMetrics().density;
        int pixels = (int) (7 * scale + 0.5f);
        checkBox.setPadding(checkBox.getPaddingLeft() + pixels, checkBox.getPaddingTop(),  checkBox.getPaddingRight(), checkBox.getPaddingBottom());
    }


}
