package uk.co.deanwild.materialshowcaseview;

import android.content.Context;

/**
 * Stand-in for the showcase library, which no registry serves: it keeps which showcases were
 * shown in its own preferences file, and resetAll forgets them all, so each shows again.
 */
public class MaterialShowcaseView {

    private static final String PREFS_NAME = "material_showcase_prefs";

    public static void resetAll(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
