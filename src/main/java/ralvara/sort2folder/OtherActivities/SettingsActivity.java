/*
 * A settings screen where four checkboxes (music, images, videos, texts) each turn on sorting into
 * a folder the user picks. The nested fragment inflates the preference XML and stores the
 * checkboxes in static fields, which the activity reads in onResume to attach its listeners.
 * Tapping an unchecked box opens a folder chooser and leaves the box unchecked; onFolderSelection
 * records the path, checks the box and calls ChangeSummary to show and save it. The four paths
 * live in the "Sortpaths" preferences: they are read in onResume and written back in onPause.
 * Window and theme colors come from a single color stored in the "colorscase" preferences.
 */
package ralvara.sort2folder.OtherActivities;

import ralvara.sort2folder.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.materialdialogs.color.CircleView;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import java.io.File;

public class SettingsActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback {

    private AppCompatDelegate mDelegate;
    public static final String APP_PREFERENCES = "Sortpaths";
    /**
     * Static so the static SettingsFragment can fill them; the activity uses them from onResume
     * on, so they must be set by then or every call on them throws NullPointerException.
     */
    static CheckBoxPreference MusicPref;
    static CheckBoxPreference ImagePref;
    static CheckBoxPreference VideoPref;
    static CheckBoxPreference TextPref;
    /**
     * Chosen folder path per category, or the matching "off" string resource when no path has been
     * saved; unchecking a box does not clear it.
     */
    String selectedMusic;
    String selectedImage;
    String selectedVideo;
    String selectedTexts;
    /**
     * The activity's own record of whether each box is on; it becomes true only in
     * onFolderSelection and false only in the change listeners.
     */
    boolean isMusicCheck;
    boolean isImageCheck;
    boolean isVideoCheck;
    boolean isTextCheck;

    Context mContext;
    private SharedPreferences sortpaths;
    /**
     * Gate for the click listeners: true lets the next click open the folder chooser, and a change
     * listener sets it false when that same tap is unchecking the box.
     */
    boolean isOpenDialog = true;
    boolean isOpenImage = true;
    boolean isOpenVideo = true;
    boolean isOpenTextt = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves only the size class. Extra-large
        // screens get landscape, normal screens portrait, and large, small or undefined sizes keep
        // whatever orientation they start in.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)==Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }

        setTheme(R.style.MainThemeSettings);
        setTitle(R.string.action_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After a recreation the fragment manager restores the old fragment, so a new one is added
        // only when the frame is empty.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame,
                    new SettingsFragment()).commit();
        }


        SharedPreferences prefsColor = getSharedPreferences("colorscase", Context.MODE_PRIVATE);
        // Falls back to R.color.primary when no color has been saved under "colors".
        final int primaryPreselect = prefsColor.getInt("colors", getResources().getColor(R.color.primary));

        // Both window calls exist only from Lollipop on, so older devices keep their default bar
        // colors; the status bar gets a darker shade of the same color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(primaryPreselect);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(CircleView.shiftColorDown(primaryPreselect));
        }
        RestoreColors(primaryPreselect);
        // Must be assigned here because onResume reads it right after and ChangeSummary and
        // onPause write through it.
        sortpaths = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    }




    public void RestoreColors(int primaryPreselectColor) {
        ATE.config(this, null)
                .activityTheme(R.style.MainThemeSettings)
                .coloredActionBar(true)
                .primaryColor(primaryPreselectColor)
                .autoGeneratePrimaryDark(true)
                .primaryColorDark(primaryPreselectColor)
                .accentColor(primaryPreselectColor)
                .coloredStatusBar(true)
                .textColorPrimary(getResources().getColor(R.color.md_black_1000))
                .lightStatusBarMode(1)
                .toolbarColor(primaryPreselectColor)
                .lightToolbarMode(1)
                .navigationBarColor(primaryPreselectColor)
                .coloredNavigationBar(true)
                .coloredStatusBar(true)
                .apply(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(primaryPreselectColor);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(CircleView.shiftColorDown(primaryPreselectColor));

        }
    }

    @Nullable
    @Override
    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved paths each time the screen comes to the front; a category with no
        // saved entry gets its "off" text as the value.
        selectedMusic = sortpaths.getString("musicpath1",getBaseContext().getString(R.string.settingssortmusicoff));
        selectedImage = sortpaths.getString("imagepath1",getBaseContext().getString(R.string.settingssortimageoff));
        selectedVideo = sortpaths.getString("videopath1",getBaseContext().getString(R.string.settingssortvideooff));
        selectedTexts = sortpaths.getString("textpath1",getBaseContext().getString(R.string.settingssorttextsoff));

        // Snapshot of the box states, which the listeners below use to tell a tap that unchecks a
        // box from one that should open the chooser.
        isMusicCheck =MusicPref.isChecked();
        isImageCheck =ImagePref.isChecked();
        isVideoCheck =VideoPref.isChecked();
        isTextCheck =TextPref.isChecked();

        // In a tap, this change listener runs before the click listener below. Trace for a checked
        // box: isMusicCheck is true, so the box is unchecked here and isOpenDialog goes false, and
        // the click listener then opens no dialog. For an unchecked box, isOpenDialog goes true
        // and the click listener opens the chooser.
        MusicPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if (isMusicCheck){
                    isMusicCheck = false;
                    MusicPref.setChecked(isMusicCheck);
                    isOpenDialog=false;
                } else {
                    isOpenDialog=true;
                }
                // Returning false tells the preference to drop the new value, so a tap never
                // checks the box by itself; only a folder selection does.
                return false;
            }
        });

        // Same scheme as the music box, using isImageCheck and isOpenImage.
        ImagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if (isImageCheck){
                    isImageCheck = false;
                    ImagePref.setChecked(isImageCheck);
                    isOpenImage=false;
                } else {
                    isOpenImage=true;
                }

                return false;
            }
        });

        // Same scheme as the music box, using isTextCheck and isOpenTextt.
        TextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if (isTextCheck){
                    isTextCheck = false;
                    TextPref.setChecked(isTextCheck);
                    isOpenTextt=false;
                } else {
                    isOpenTextt=true;
                }
                return false;
            }
        });

        // Same scheme as the music box, using isVideoCheck and isOpenVideo.
        VideoPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                if (isVideoCheck){
                    isVideoCheck = false;
                    VideoPref.setChecked(isVideoCheck);
                    isOpenVideo=false;
                } else {
                    isOpenVideo=true;
                }
                return false;
            }
        });

        MusicPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                   @Override
                                                   public boolean onPreferenceClick(Preference preference) {
                                                       // Runs only while the box is considered off. The box
                                                       // is first forced unchecked, so whether the chooser
                                                       // opens depends on isOpenDialog as left by the
                                                       // change listener.
                                                       if (!isMusicCheck) {
                                                           MusicPref.setChecked(false);
                                                           if (!MusicPref.isChecked() && isOpenDialog) {
                                                               // The chooser starts at the external storage root,
                                                               // and its tag "Music" must match the string checked
                                                               // in onFolderSelection to route the result.
                                                               new FolderChooserDialog.Builder(SettingsActivity.this)
                                                                       .chooseButton(R.string.positive)
                                                                       .initialPath(Environment
                                                                               .getExternalStorageDirectory().getPath())
                                                                       .tag("Music")
                                                                       .show();
                                                           }
                                                       }
                                                       // True marks the click as handled, so the preference
                                                       // does no further click processing.
                                                       return true;
                                                   }
                                               }

        );

        // Mirrors the music click listener, opening the chooser with tag "Image".
        ImagePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                   @Override
                                                   public boolean onPreferenceClick(Preference preference) {
                                                       if (!isImageCheck) {
                                                           ImagePref.setChecked(false);
                                                           if (!ImagePref.isChecked() && isOpenImage) {
                                                               new FolderChooserDialog.Builder(SettingsActivity.this)
                                                                       .chooseButton(R.string.positive)
                                                                       .initialPath(Environment
                                                                               .getExternalStorageDirectory().getPath())
                                                                       .tag("Image")
                                                                       .show();
                                                           }
                                                       }
                                                       return true;
                                                   }
                                               }

        );

        // Mirrors the music click listener, opening the chooser with tag "Videos".
        VideoPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                   @Override
                                                   public boolean onPreferenceClick(Preference preference) {
                                                       if (!isVideoCheck) {
                                                           VideoPref.setChecked(false);
                                                           if (!VideoPref.isChecked() && isOpenVideo) {
                                                               new FolderChooserDialog.Builder(SettingsActivity.this)
                                                                       .chooseButton(R.string.positive)
                                                                       .initialPath(Environment
                                                                               .getExternalStorageDirectory().getPath())
                                                                       .tag("Videos")
                                                                       .show();
                                                           }
                                                       }
                                                       return true;
                                                   }
                                               }

        );

        // Mirrors the music click listener, opening the chooser with tag "Texts".
        TextPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                  @Override
                                                  public boolean onPreferenceClick(Preference preference) {
                                                      if (!isTextCheck) {
                                                          TextPref.setChecked(false);
                                                          if (!TextPref.isChecked() && isOpenTextt) {
                                                              new FolderChooserDialog.Builder(SettingsActivity.this)
                                                                      .chooseButton(R.string.positive)
                                                                      .initialPath(Environment
                                                                              .getExternalStorageDirectory().getPath())
                                                                      .tag("Texts")
                                                                      .show();
                                                          }
                                                      }
                                                      return true;
                                                  }
                                              }

        );
        // Refreshes the summaries of the boxes that are checked, now that the paths have been
        // reloaded.
        ChangeSummary();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes all four paths back, even for unchecked boxes, so the last chosen folder stays
        // stored after a box is turned off; apply() saves in the background.
        SharedPreferences.Editor editor = sortpaths.edit();
        editor.putString("musicpath1", selectedMusic);
        editor.putString("imagepath1", selectedImage);
        editor.putString("videopath1", selectedVideo);
        editor.putString("textpath1", selectedTexts);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
        // The static boxes hold listeners of this screen, which would keep it reachable.
        MusicPref = null;
        ImagePref = null;
        VideoPref = null;
        TextPref = null;
    }

    /**
     * Must be a static nested class so the framework can recreate it on its own; it reaches the
     * activity's boxes only through the static fields.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Each key must name a CheckBoxPreference in the XML: a key that is missing leaves the
            // field null, and a key of another type makes the cast throw.
            addPreferencesFromResource(R.xml.pref);
            MusicPref = (CheckBoxPreference) findPreference("sortmusic");
            ImagePref= (CheckBoxPreference) findPreference("sortimages");
            VideoPref= (CheckBoxPreference) findPreference("sortvideos");
            TextPref= (CheckBoxPreference) findPreference("sorttexts");
        }

    }

    /**
     * Only checked boxes are touched. Each gets an "on" summary made of the path, a newline and
     * the category's "on" text, and its path is saved. For example, a music path P shows as P on
     * the first line and the "on" music text below it. Unchecked boxes keep whatever summary they
     * already had.
     */
    public void ChangeSummary () {
        SharedPreferences.Editor editor = sortpaths.edit();
        if (MusicPref.isChecked()){
            MusicPref.setSummaryOn(selectedMusic +"\n"+getBaseContext().getString(R.string.settingssortmusicon));
            editor.putString("musicpath1",selectedMusic);
        }
        if (ImagePref.isChecked()){
            ImagePref.setSummaryOn(selectedImage+"\n"+getBaseContext().getString(R.string.settingssortimageon));
            editor.putString("imagepath1",selectedImage);
        }
        if (VideoPref.isChecked()){
            VideoPref.setSummaryOn(selectedVideo+"\n"+getBaseContext().getString(R.string.settingssortvideoon));
            editor.putString("videopath1",selectedVideo);
        }
        if (TextPref.isChecked()){
            TextPref.setSummaryOn(selectedTexts+"\n"+getBaseContext().getString(R.string.settingssorttextson));
            editor.putString("textpath1",selectedTexts);
        }
        editor.apply();
    }

    /**
     * The tags are compared exactly against the four strings set in the click listeners, and each
     * is distinct, so at most one branch runs. Setting the flag to true lets the next tap on that
     * box take the unchecking path. Cancelling the chooser never reaches here, so the box stays
     * unchecked.
     */
    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        if (dialog.getTag().equals("Music")) {
            selectedMusic = folder.getPath();
            MusicPref.setChecked(true);
            isMusicCheck=true;
        }
        if (dialog.getTag().equals("Image")) {
            selectedImage = folder.getPath();
            ImagePref.setChecked(true);
            isImageCheck=true;
        }
        if (dialog.getTag().equals("Videos")) {
            selectedVideo = folder.getPath();
            VideoPref.setChecked(true);
            isVideoCheck=true;
        }
        if (dialog.getTag().equals("Texts")) {
            selectedTexts = folder.getPath();
            TextPref.setChecked(true);
            isTextCheck=true;
        }
        // Shows the new path in the summary and saves it right away, before onPause saves it
        // again.
        ChangeSummary();
    }
}
