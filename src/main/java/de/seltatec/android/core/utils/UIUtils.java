package de.seltatec.android.core.utils;

import android.content.Context;
import android.widget.CheckBox;

public class UIUtils {

    public static void addCheckBoxPadding(CheckBox c, Context ctx){
        final float scale = ctx.getResources().getDisplayMetrics().density;
        int pixels = (int) (7 * scale + 0.5f);
        c.setPadding(c.getPaddingLeft() + pixels, c.getPaddingTop(),  c.getPaddingRight(), c.getPaddingBottom());
    }


}
