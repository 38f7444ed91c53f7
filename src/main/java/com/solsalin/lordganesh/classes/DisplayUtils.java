/*
 * Gives the screen width in pixels from the context's display metrics.
 */
package com.solsalin.lordganesh.classes;

import android.content.Context;

public class DisplayUtils {
    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
