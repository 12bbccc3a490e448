/*
 * Each call to config returns a fresh Config and ignores the activity and the key, so no settings
 * carry over from one call to the next. The setters only store their values; accentColor,
 * textColorPrimary and both light modes drop theirs. apply then sets the theme and derives the
 * dark colour. When auto-generation is on, it lowers the HSV value by 10%, so 0.5 becomes 0.45. It
 * colours the bars on Lollipop and later, then the support action bar, then every Toolbar found
 * under the decor view.
 */
package com.afollestad.appthemeengine;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the theme engine library, which no registry serves: config(activity, key) collects
 * the colours given, and apply(activity) paints the activity's theme, status bar, navigation bar,
 * action bar and toolbars with them. Only the calls that this app makes are here.
 */
public final class ATE {

    private ATE() {
    }

    public static Config config(Activity activity, String key) {
        return new Config();
    }

    public static class Config {
        private int activityTheme;
        private int primaryColor;
        private int primaryColorDark;
        private int toolbarColor;
        private int navigationBarColor;
        private boolean autoGeneratePrimaryDark;
        private boolean coloredActionBar;
        private boolean coloredStatusBar;
        private boolean coloredNavigationBar;

        public Config activityTheme(int theme) {
            activityTheme = theme;
            return this;
        }

        public Config coloredActionBar(boolean colored) {
            coloredActionBar = colored;
            return this;
        }

        public Config primaryColor(int color) {
            primaryColor = color;
            return this;
        }

        public Config autoGeneratePrimaryDark(boolean generate) {
            autoGeneratePrimaryDark = generate;
            return this;
        }

        public Config primaryColorDark(int color) {
            primaryColorDark = color;
            return this;
        }

        public Config accentColor(int color) {
            return this;
        }

        public Config coloredStatusBar(boolean colored) {
            coloredStatusBar = colored;
            return this;
        }

        public Config textColorPrimary(int color) {
            return this;
        }

        public Config lightStatusBarMode(int mode) {
            return this;
        }

        public Config toolbarColor(int color) {
            toolbarColor = color;
            return this;
        }

        public Config lightToolbarMode(int mode) {
            return this;
        }

        public Config navigationBarColor(int color) {
            navigationBarColor = color;
            return this;
        }

        public Config coloredNavigationBar(boolean colored) {
            coloredNavigationBar = colored;
            return this;
        }

        /** Paints the activity with the colours given to this config. */
        public void apply(Activity activity) {
            if (activityTheme != 0) {
                activity.setTheme(activityTheme);
            }
            int dark = primaryColorDark;
            if (autoGeneratePrimaryDark) {
                float[] hsv = new float[3];
                android.graphics.Color.colorToHSV(primaryColor, hsv);
                hsv[2] *= 0.9f;
                dark = android.graphics.Color.HSVToColor(android.graphics.Color.alpha(primaryColor), hsv);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (coloredStatusBar) {
                    activity.getWindow().setStatusBarColor(dark);
                }
                if (coloredNavigationBar) {
                    activity.getWindow().setNavigationBarColor(navigationBarColor);
                }
            }
            if (coloredActionBar && activity instanceof AppCompatActivity
                    && ((AppCompatActivity) activity).getSupportActionBar() != null) {
                ((AppCompatActivity) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
            }
            paintToolbars(activity.getWindow().getDecorView());
        }

        private void paintToolbars(View view) {
            if (view instanceof Toolbar) {
                view.setBackgroundColor(toolbarColor);
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    paintToolbars(group.getChildAt(i));
                }
            }
        }
    }
}
