/*
 * Screen for replaying the app's tutorial, tinted with the user's stored primary color. The button
 * clears MaterialShowcaseView's record of shown showcases, sets the "tutorial" and "tutorialSet"
 * flags in the default preferences and opens MainActivity. Each onResume reads the color from
 * "colorscase" under key "colors", falling back to R.color.primary when the stored value is 0, and
 * paints the background, button, system bars and theme engine. onResume relies on the preferences
 * and button that onCreate sets up, and Android runs onCreate first. onStart picks the orientation
 * from the screen size.
 */
package ralvara.sort2folder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.materialdialogs.color.CircleView;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class TutorialActivity extends AppCompatActivity {
    /**
     * Name of the preference file opened into showcase in onCreate.
     */
    public static final String APP_PREFERENCES = "showcase";
    public static final String APP_PREFERENCES_SHOWCASE = "showcs";
    private SharedPreferences showcase;
    SharedPreferences colors;
    FloatingActionButton fab;
    boolean IsShowCased;
    final String APP_PREFERENCES_COLOR = "colors";
    final String APP_PREFERENCES_COLORs = "colorscase";
    /**
     * Read again on every onResume; 0 stands for no stored color.
     */
    int primaryPreselect = 0;

    /**
     * Returns null, the same key RestoreColors passes to ATE.config, while ActivityInfo uses "sf".
     */
    @Nullable
    public String getATEKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // Opened here because onResume reads colors and always runs after onCreate.
        showcase = getSharedPreferences(APP_PREFERENCES, MODE_PRIVATE);
        colors = getSharedPreferences(APP_PREFERENCES_COLORs, MODE_PRIVATE);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestartTutorial();
            }

        });
    }

    public void OnClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.mainbackgr);
        // The default 0 is what the check below treats as unset, so a stored fully transparent
        // color (ARGB 0) also falls back to the theme color.
        primaryPreselect = colors.getInt(APP_PREFERENCES_COLOR, 0);
        // These steps run even when the value is 0 and are then repeated with the fallback color,
        // so the final paint uses the fallback.
        rl.setBackgroundColor(primaryPreselect);
        RestoreColors(primaryPreselect);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(primaryPreselect);
            this.getWindow().setStatusBarColor(CircleView.shiftColorDown(primaryPreselect));
        }
        fab.setBackgroundTintList(ColorStateList.valueOf(primaryPreselect));
        // no stored color yet: fall back to the theme's primary color
        if (primaryPreselect == 0) {
            RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.mainbackgr);
            primaryPreselect = getResources().getColor(R.color.primary);
            rl1.setBackgroundColor(primaryPreselect);
            RestoreColors(primaryPreselect);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setNavigationBarColor(primaryPreselect);
                this.getWindow().setStatusBarColor(CircleView.shiftColorDown(primaryPreselect));
            }
            fab.setBackgroundTintList(ColorStateList.valueOf(primaryPreselect));
        }
    }

    @Override
    protected void onStart() {
        // Running this in onStart reapplies the orientation each time the screen becomes visible,
        // not only when it is created.
        super.onStart();

        // XLARGE screens turn landscape, NORMAL screens end up portrait, and every other size ends
        // up LOCKED.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);


    }

    /**
     * Same settings as ActivityInfo's version but under a null key, and it does not set the bar
     * colors itself, so onResume sets them after each call.
     */
    public void RestoreColors(int primaryPreselectColor) {
        ATE.config(this, null)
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
    }



    public void RestartTutorial()
    {
        // Clears the record of already-seen showcases, and turns MainActivity's own prompt flags
        // back on, so it shows them again.
        MaterialShowcaseView.resetAll(this);
        // These flags go to the default preferences, not to the "showcase" file; apply writes to
        // disk in the background, but the in-memory values change at once, so MainActivity reads
        // true.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("tutorial", true);
        editor.putBoolean("tutorialSet", true);
        editor.apply();
        // Opens MainActivity with a plain intent and no extra flags.
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
}
