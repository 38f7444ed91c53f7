package com.solsalin.lordganesh.classes;

import android.graphics.Color;
import android.graphics.Typeface;

public class AppGlobals {
    // Colour and typeface of the text that EditActivity draws from AddTextActivity's result
    public static int textColor = Color.RED;
    public static Typeface textTypeface = Typeface.DEFAULT_BOLD;
    // True while FrameActivity is open from the editor to change the frame, false when launched
    public static boolean frameSelection = false;
}
