package com.zenrotec.android.utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Typefaces shared by the screens. The app ships no font file, so these are the platform's.
 */
public class FontUtils {
    public static Typeface typeface;
    public static Typeface defaultTypeface;

    public static void init(Context context) {
        typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        defaultTypeface = Typeface.DEFAULT;
    }
}
