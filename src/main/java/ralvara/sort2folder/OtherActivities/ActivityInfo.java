/*
 * Info screen that reads the stored primary color and applies it to the floating button, the
 * system bars and the theme engine, and picks an orientation from the screen size. The color comes
 * from the "colorscase" preference file under key "colors" and falls back to R.color.primary when
 * none is stored. Tapping the button shows a snackbar. Because the class is named ActivityInfo,
 * the platform's android.content.pm.ActivityInfo has to be written out in full.
 */
package ralvara.sort2folder.OtherActivities;

import ralvara.sort2folder.R;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.materialdialogs.color.CircleView;

public class ActivityInfo extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity);

        // As in TutorialActivity, XLARGE screens turn landscape, NORMAL screens stay portrait and
        // every other size ends up LOCKED.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // The toolbar must be set as the action bar before getSupportActionBar is used further
        // down, since that call reads it back.
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        setSupportActionBar(toolbar);
        setTitle("Sort2Folder");
        SharedPreferences colors;
        // Same preference file and key as TutorialActivity, so both screens show the same stored
        // color.
        final String APP_PREFERENCES_COLORs = "colorscase";
        final String APP_PREFERENCES_COLOR = "colors";
        colors = getSharedPreferences(APP_PREFERENCES_COLORs, MODE_PRIVATE);

        // Unlike TutorialActivity, which defaults to 0 and checks afterwards, the theme color is
        // the default here directly.
        int primaryPreselect = colors.getInt(APP_PREFERENCES_COLOR, getResources().getColor(R.color.primary));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // One color for every button state, so pressed and normal look alike.
        fab.setBackgroundTintList(ColorStateList.valueOf(primaryPreselect));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snackbar action has no listener attached.
                Snackbar.make(view, R.string.alsocheck, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);

               // Bar colors can be set only from API 21 on; the status bar uses a darker shade of
               // the chosen color.
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setNavigationBarColor(primaryPreselect);
                this.getWindow().setStatusBarColor(CircleView.shiftColorDown(primaryPreselect));
            }
        // RestoreColors applies the theme and then sets the same bar colors again.
        RestoreColors(primaryPreselect);
    }

    @Override
    protected void onResume() {
        // Colors are read only in onCreate, so a color changed elsewhere shows here only after the
        // activity is created again.
        super.onResume();
    }

    /**
     * Applies one color to every theme engine slot under the key "sf", then sets the bar colors
     * directly after apply, so the window ends with these values.
     */
    public void  RestoreColors(int primaryPreselectColor) {
        ATE.config(this, "sf")
                .coloredActionBar(false)
                .primaryColor(primaryPreselectColor)
                .autoGeneratePrimaryDark(true)
                .primaryColorDark(primaryPreselectColor)
                .accentColor(primaryPreselectColor)
                .coloredStatusBar(true)
                .textColorPrimary(primaryPreselectColor)
                .lightStatusBarMode(1)
                .toolbarColor(primaryPreselectColor)
                .lightToolbarMode(1)
                .navigationBarColor(primaryPreselectColor)
                .coloredNavigationBar(true)
                .coloredStatusBar(true)
                .apply(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(primaryPreselectColor);
            this.getWindow().setStatusBarColor(CircleView.shiftColorDown(primaryPreselectColor));
        }
    }
}
