/*
 * Robolectric tests that tap drawer items by position on a started MainActivity and check where
 * each one leads: settings and the field orders they store, the info screen, a share chooser, two
 * view links, the caretaker page and the tutorial screen. A tap that launches an activity is only
 * recorded, so each test reads the launch intent from the shadow. When a test must go further, it
 * builds that activity itself. MediaProvider answers media store calls, so the shared picture can
 * be checked on disk.
 */
package ralvara.sort2folder;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.ParcelFileDescriptor;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import ralvara.sort2folder.Adapters.MoveHelper;
import ralvara.sort2folder.OtherActivities.ActivityInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvara.sort2folder.Screens.drawer;
import static ralvara.sort2folder.Screens.row;
import static ralvara.sort2folder.Screens.start;
import static ralvara.sort2folder.Screens.texts;

/**
 * The drawer's items and the screens outside the pager.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * getNextStartedActivity hands out each recorded launch once, oldest first, so two calls in a
     * row return the two launches in order.
     */
    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view under root whose class name ends with name, or null. */
    private static View find(View root, String name) {
        // The root is tested before its children, so a matching root is returned itself. Matching
        // the end of the class name, as with "PromptView", needs no reference to the class.
        if (root.getClass().getName().endsWith(name))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), name);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void settingsKeepTheFieldsThatTheSortPageReads() {
        MainActivity main = start().get();
        drawer(main, 7);
        assertEquals(SettingsActivity.class.getName(), started(main).getComponent().getClassName());

        // The recorded launch is not run, so the settings screen is built here on its own. The
        // unqualified SettingsActivity is the one in this package, not the OtherActivities one
        // used by the sort-path test.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(fragment.findPreference("caretakermp3") instanceof CheckBoxPreference);
        assertTrue(fragment.findPreference("caretakerjpg") instanceof CheckBoxPreference);
        // The MP3S click listener opens a dialog listing the tag fields, and the list starts in
        // the order asserted next.
        fragment.findPreference("MP3S").getOnPreferenceClickListener().onPreferenceClick(fragment.findPreference("MP3S"));
        RecyclerView fields = (RecyclerView) Screens.dialog().findViewById(R.id.mp3recycler);
        assertEquals(Arrays.asList("Artist", "Album", "Year", "Genre"), texts(fields, R.id.textView39));
        // Tapping rows 0 and 1 picks Artist and Album, the two fields that prefsMP3 holds at the
        // end.
        row(fields, 0).performClick();
        row(fields, 1).performClick();
        // A drag step from position 1 to position 0 swaps the two rows through MoveHelper and the
        // static adapter. Album then comes before Artist, which is the order asserted at the end.
        new MoveHelper(SettingsActivity.mp3Adapter).onMove(fields, fields.findViewHolderForAdapterPosition(1), fields.findViewHolderForAdapterPosition(0));
        Screens.dialog().dismiss();

        // The photos dialog reuses the same recycler id. Tapping its row 2 gives the Month that
        // prefsJPG holds at the end.
        fragment.findPreference("photos").getOnPreferenceClickListener().onPreferenceClick(fragment.findPreference("photos"));
        fields = (RecyclerView) Screens.dialog().findViewById(R.id.mp3recycler);
        row(fields, 2).performClick();
        // Pausing, stopping and destroying the settings screen ends its life, so whatever it
        // stores on the way out is written before main reads it back.
        controller.pause().stop().destroy();

        // getDatas is called by hand, so main's fields reflect what settings stored rather than
        // what they held at start.
        main.getDatas();
        assertEquals(Arrays.asList("Album", "Artist"), main.prefsMP3);
        assertEquals(Arrays.asList("Month"), main.prefsJPG);
    }

    @Test
    public void aboutOpensTheInfoScreenWhoseButtonShowsASnackbar() {
        MainActivity main = start().get();
        drawer(main, 8);
        assertEquals(ActivityInfo.class.getName(), started(main).getComponent().getClassName());

        ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class).setup().get();
        // The FAB shows a snackbar. idle is called so the snackbar can appear before its text is
        // looked up.
        info.findViewById(R.id.fab).performClick();
        Screens.idle();
        TextView snack = (TextView) info.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(info.getString(R.string.alsocheck), snack.getText().toString());
    }

    @Test
    public void aboutsBackArrowGoesUpToTheMainScreen() {
        ActivityInfo info = Robolectric.buildActivity(ActivityInfo.class).setup().get();
        // The system finishes it on the way up, which Robolectric does not model; the tap is
        // handled, and the way up leads to the main screen.
        assertTrue(shadowOf(info).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), info.getSupportParentActivityIntent().getComponent().getClassName());
    }

    /** The device's media store, in its plainest form: each picture goes into a file. */
    public static class MediaProvider extends ContentProvider {
        int count;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // With ++count the first insert appends id 1 and the second id 2. No row is kept, only
            // the id.
            return ContentUris.withAppendedId(uri, ++count);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Each id maps to its own cache file, for example id 1 to "media1". The share test
            // opens the same name to check that bytes were written.
            File picture = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
            // MODE_CREATE makes the file on the first open, and read-write lets the caller write
            // the picture into it.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void shareOpensAChooserWithTheTextAndThePicture() {
        // The provider is registered under "media", the platform media store's authority, so media
        // store calls made during the test reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity main = start().get();
        drawer(main, 4);
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.sharetxt), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        // A nonempty cache file for the stream's id shows that the picture's bytes went through
        // MediaProvider.openFile.
        assertTrue(new File(main.getCacheDir(), "media" + picture.getLastPathSegment()).length() > 0);
    }

    @Test
    public void telegramAndRateOpenTheirLinks() {
        MainActivity main = start().get();
        drawer(main, 5);
        Intent telegram = started(main);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        // Only the link's host is checked, and for rating only its scheme, not the whole link.
        assertEquals("t.me", telegram.getData().getHost());
        drawer(main, 9);
        Intent rate = started(main);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
    }

    @Test
    public void caretakerShowsInPlaceOfThePagerAndSortBringsItBack() {
        MainActivity main = start().get();
        drawer(main, 3);
        // Caretaker shows in the container while the pager is gone, and both the caretaker list
        // and a tutorial prompt view are then in the window.
        assertEquals(View.VISIBLE, main.findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_pager).getVisibility());
        assertNotNull(main.findViewById(R.id.rvcaretaker));
        assertNotNull(find(main.getWindow().getDecorView(), "PromptView"));
        drawer(main, 1);
        assertEquals(View.GONE, main.findViewById(R.id.container).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_pager).getVisibility());
    }

    @Test
    public void tutorialIsPaintedInTheStoredColourAndRestartsTheShowcases() {
        Context context = RuntimeEnvironment.getApplication();
        // The flag is set first, so the button's clearing of this prefs file can be seen below.
        context.getSharedPreferences("material_showcase_prefs", Context.MODE_PRIVATE).edit().putBoolean("shown", true).apply();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertEquals(context.getResources().getColor(R.color.primary),
                ((ColorDrawable) tutorial.findViewById(R.id.mainbackgr).getBackground()).getColor());

        // A colour stored under "colorscase"/"colors" is read when the screen is created, so a
        // fresh activity is built.
        context.getSharedPreferences("colorscase", Context.MODE_PRIVATE).edit().putInt("colors", 0xFF4CAF50).apply();
        tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertEquals(0xFF4CAF50, ((ColorDrawable) tutorial.findViewById(R.id.mainbackgr).getBackground()).getColor());
        tutorial.findViewById(R.id.fab).performClick();
        // After the button is pressed, the showcase prefs file holds nothing, and MainActivity has
        // been launched.
        assertTrue(context.getSharedPreferences("material_showcase_prefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(MainActivity.class.getName(), started(tutorial).getComponent().getClassName());
    }

    @Test
    public void theTutorialButtonBringsBackTheMainScreensPrompts() {
        // Both flags start false, so the prompt found below comes from the tutorial button and the
        // main screen it launches.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tutorial", false).putBoolean("tutorialSet", false).apply();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.fab).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(tutorial)).setup().get();
        Screens.idle();
        assertNotNull(find(main.getWindow().getDecorView(), "PromptView"));
    }

    @Test
    public void sortPathsAreChosenWithTheFolderChooserAndKept() {
        ActivityController<ralvara.sort2folder.OtherActivities.SettingsActivity> controller =
                Robolectric.buildActivity(ralvara.sort2folder.OtherActivities.SettingsActivity.class).setup();
        ralvara.sort2folder.OtherActivities.SettingsActivity settings = controller.get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        CheckBoxPreference music = (CheckBoxPreference) fragment.findPreference("sortmusic");
        // Checking the box opens a FolderChooserDialog tagged "Music". idle lets it attach before
        // it is found by that tag.
        music.performClick(fragment.getPreferenceScreen());
        Screens.idle();
        FolderChooserDialog chooser = (FolderChooserDialog) settings.getSupportFragmentManager().findFragmentByTag("Music");
        File folder = Screens.storage("Tunes");
        // The chooser's answer is given straight to the activity's onFolderSelection, as the
        // chooser would give it on a pick.
        settings.onFolderSelection(chooser, folder);
        assertTrue(music.isChecked());
        assertTrue(music.getSummaryOn().toString().startsWith(folder.getPath()));
        SharedPreferences paths = settings.getSharedPreferences("Sortpaths", Context.MODE_PRIVATE);
        assertEquals(folder.getPath(), paths.getString("musicpath1", ""));

        // Unchecking and pausing leave the stored path as it was; only the box turns off.
        music.performClick(fragment.getPreferenceScreen());
        assertFalse(music.isChecked());
        controller.pause();
        assertEquals(folder.getPath(), paths.getString("musicpath1", ""));
    }
}
