/*
 * Reads the current theme's action bar size as a height in pixels.
 */
package com.evvozo.a8rent.CustomLayout;

import android.content.Context;
import android.content.res.TypedArray;

public class Utils {

    // Height of the theme's action bar in pixels
    public static int getToolbarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        // getDimension converts the attribute to pixels and falls back to 0 when the theme doesn't
        // set it; the int cast drops any fraction.
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return toolbarHeight;
    }
}
