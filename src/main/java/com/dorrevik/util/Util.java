package com.dorrevik.util;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.TypedValue;

/**
 * Sizes for this screen, messages to the user and stored values.
 */
@SuppressWarnings("deprecation")
public class Util {

    /** A design size, in density-independent pixels, in pixels of this screen. */
    public static int getInt(Context context, int designSize) {
        // Rounded to whole pixels: 7 dp at density 1.5 is 10.5 and gives 11.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, designSize,
                context.getResources().getDisplayMetrics()));
    }

    /** A design text size as setTextSize takes it, in scaled pixels. */
    public static float getTextSize(Context context, int designSize) {
        // Returned unchanged, because setTextSize(float) scales sp itself and converting here
        // would scale twice.
        return designSize;
    }

    public static void alert(Context context, String message) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /** The string stored under key, or null. */
    public static String getFromSharedPreferences(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
