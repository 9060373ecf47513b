/*
 * Finds a flag drawable by name at run time: "flag_" plus the code, so code "cz" looks for
 * drawable flag_cz.
 */
package common.flags.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The flag of a country, by its lower-case ISO code (drawable flag_&lt;code&gt;).
 */
public class FlagDrawables {
    public static Drawable forCountry(Context context, String code) {
        // For a missing drawable getIdentifier returns 0, and getDrawable then throws
        // Resources.NotFoundException.
        return context.getDrawable(context.getResources().getIdentifier("flag_" + code, "drawable", context.getPackageName()));
    }
}
