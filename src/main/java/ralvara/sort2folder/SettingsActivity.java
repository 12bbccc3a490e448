/*
 * Hosts a preference screen whose two entries each open a dialog for ordering and enabling sort
 * fields, one list for MP3 tags and one for photo fields. The names and their enabled flags live
 * in static parallel lists that the dialogs' adapters edit directly. onStart fills those lists
 * from shared preferences once something has been saved, or seeds defaults on first use. onPause
 * writes them back, and returnMp3s and returnJpgs report the enabled names in order. mSettings is
 * assigned by the fragment, so the fragment's onCreate has to run before onStart reads it.
 */
package ralvara.sort2folder;

import ralvara.sort2folder.Adapters.MP3Adapter;
import ralvara.sort2folder.Adapters.MoveHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity {

    private AppCompatDelegate mDelegate;

    /**
     * Static and set by SettingsFragment.onCreate; null until then.
     */
    static SharedPreferences mSettings;
    /**
     * Used both as the preferences file name and as the prefix of every list key. For example, the
     * MP3 count is stored under setthingssizeMP3, entry 0's name under setthingssizeMP30 and its
     * flag under setthingssizeMP3B0.
     */
    public static final String APP_PREFERENCES = "setthings";

    /**
     * prefsMP3 and boolsMP3 are parallel: index i holds a field name and whether it is enabled.
     * Being static, they outlive this activity and are shared with the dialog adapter.
     */
    public static ArrayList<String> prefsMP3 = new ArrayList<>();
    public static ArrayList<Boolean> boolsMP3 = new ArrayList<>();
    public static MP3Adapter mp3Adapter;

    public static ArrayList<String> prefsJPG = new ArrayList<>();
    public static ArrayList<Boolean> boolsJPG = new ArrayList<>();


    ArrayList<String> mp3Queue;
    ArrayList<Boolean> mp3Bools;

    ArrayList<String> jpgQueue;
    ArrayList<Boolean> jpgBools;

    static Preference mp3Pref;
    static Preference jpgPref;

    Context mContext;

    /**
     * Appends four disabled names without clearing first, so the lists must be empty when it runs
     * or the names repeat.
     */
    public void SetupPrefsMP3() {
        prefsMP3.add("Artist");
        prefsMP3.add("Album");
        prefsMP3.add("Year");
        prefsMP3.add("Genre");
        boolsMP3.add(false);
        boolsMP3.add(false);
        boolsMP3.add(false);
        boolsMP3.add(false);
    }

    public void SetupPrefsJpeg() {
        prefsJPG.add("Date");
        prefsJPG.add("Year");
        prefsJPG.add("Month");
        prefsJPG.add("Day");
        prefsJPG.add("Exposure");
        prefsJPG.add("ISO");
        boolsJPG.add(false);
        boolsJPG.add(false);
        boolsJPG.add(false);
        boolsJPG.add(false);
        boolsJPG.add(false);
        boolsJPG.add(false);
    }

    /**
     * True once the lists have been seeded. It is saved under ISSHOWED so that later starts load
     * the stored lists instead of the defaults.
     */
    static boolean isShowed = false;

    static RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set and the delegate's view factory installed before super.onCreate,
        // because AppCompat needs both in place before any views are created.
        setTheme(R.style.MainTheme);
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(getResources().getString(R.string.Settings));

        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After recreation the FragmentManager restores the existing fragment, so a new one is
        // added only when none is present.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            getFragmentManager().beginTransaction().replace(R.id.content_frame, new SettingsFragment()).commit();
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
    protected void onStart() {
        super.onStart();
        // A missing count reads as 0, so the loops below then add nothing.
        int sizemp3 = mSettings.getInt(APP_PREFERENCES + "sizeMP3", 0);
        int sizejpg = mSettings.getInt(APP_PREFERENCES + "sizeJPG", 0);
        isShowed = mSettings.getBoolean("ISSHOWED", false);
        // The lists are cleared first because, being static, they may still hold entries from an
        // earlier instance, and reloading onto them would duplicate every name.
        if (isShowed) {
            prefsMP3.clear();
            boolsMP3.clear();
            prefsJPG.clear();
            boolsJPG.clear();
            for (int i = 0; i < sizemp3; i++) {
                prefsMP3.add(mSettings.getString(APP_PREFERENCES + "sizeMP3" + i, ""));
                boolsMP3.add(mSettings.getBoolean(APP_PREFERENCES + "sizeMP3B" + i, false));
            }
            for (int i = 0; i < sizejpg; i++) {
                prefsJPG.add(mSettings.getString(APP_PREFERENCES + "sizeJPG" + i, ""));
                boolsJPG.add(mSettings.getBoolean(APP_PREFERENCES + "sizeJPGB" + i, false));
            }
        }
        // First use: nothing has been saved, so the defaults are seeded and the flag is set for
        // onPause to store.
        if (isShowed == false) {
            SetupPrefsMP3();
            SetupPrefsJpeg();
            isShowed = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = mSettings.edit();
        // The count is written along with the entries, and onStart reads only that many, so keys
        // left from a longer earlier list are ignored. Example: 4 MP3 names write keys 0 to 3 and
        // a count of 4.
        editor.putInt(APP_PREFERENCES + "sizeMP3", prefsMP3.size());
        for (int i = 0; i < prefsMP3.size(); i++) {
            editor.putString(APP_PREFERENCES + "sizeMP3" + i, prefsMP3.get(i));
            editor.putBoolean(APP_PREFERENCES + "sizeMP3B" + i, boolsMP3.get(i));
        }
        editor.putInt(APP_PREFERENCES + "sizeJPG", prefsJPG.size());
        for (int i = 0; i < prefsJPG.size(); i++) {
            editor.putString(APP_PREFERENCES + "sizeJPG" + i, prefsJPG.get(i));
            editor.putBoolean(APP_PREFERENCES + "sizeJPGB" + i, boolsJPG.get(i));
        }
        editor.putBoolean("ISSHOWED", isShowed);
        // apply writes to disk in the background, but the new values are visible through mSettings
        // straight away.
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
        // The statics would keep this screen reachable after it is gone.
        mp3Pref = null;
        jpgPref = null;
        recyclerView = null;
        mp3Adapter = null;
    }

    /**
     * Returns the enabled MP3 field names in list order. boolsMP3 needs at least as many entries
     * as prefsMP3.
     */
    public ArrayList<String> returnMp3s(){
        ArrayList<String> sortqueue = new ArrayList<>();
        for (int i = 0 ; i < prefsMP3.size(); i++){
            if (boolsMP3.get(i)){
                sortqueue.add(prefsMP3.get(i));
            }
        }
        return sortqueue;
    }

    /**
     * Same as returnMp3s, for the photo lists; boolsJPG needs at least as many entries as
     * prefsJPG.
     */
    public ArrayList<String> returnJpgs(){
        ArrayList<String> sortqueue = new ArrayList<>();
        for (int i = 0 ; i < prefsJPG.size(); i++){
            if (boolsJPG.get(i)){
                sortqueue.add(prefsJPG.get(i));
            }
        }
        return sortqueue;
    }

    /**
     * Loads the preference layout, assigns the shared mSettings and wires each of the two entries
     * to open its dialog.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref);
            // MODE_PRIVATE limits the preferences file to this app.
            mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            mp3Pref = findPreference("MP3S");
            jpgPref = findPreference("photos");

            mp3Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                .title("Setup MP3 formats")
                                .customView(R.layout.recycle_preference, false)
                                .positiveText("Back")
                                .build();
                        // The adapter gets the static lists themselves, so changes in the dialog
                        // change what onPause saves and what returnMp3s returns.
                        mp3Adapter = new MP3Adapter(prefsMP3, boolsMP3, getActivity());
                        recyclerView = (RecyclerView) dialog.getView().findViewById(R.id.mp3recycler);
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(llm);
                        recyclerView.setAdapter(mp3Adapter);
                        // ItemTouchHelper routes touch gestures on the list to the MoveHelper
                        // callback, which works on this adapter.
                        ItemTouchHelper.Callback callback = new MoveHelper(mp3Adapter);
                        ItemTouchHelper helper = new ItemTouchHelper(callback);
                        helper.attachToRecyclerView(recyclerView);
                        recyclerView.setNestedScrollingEnabled(false);
                        dialog.show();

                    // false reports the click as not handled, so the preference's default click
                    // handling still runs.
                    return false;
                }
            });

            jpgPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                            .title("Setup photo formats")
                            .customView(R.layout.recycle_preference, false)
                            .positiveText("Back")
                            .build();
                    // The photo dialog reuses the mp3Adapter and recyclerView fields, replacing
                    // whatever the MP3 dialog last stored there.
                    mp3Adapter = new MP3Adapter(prefsJPG, boolsJPG, getActivity());
                    recyclerView = (RecyclerView) dialog.getView().findViewById(R.id.mp3recycler);
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(llm);
                    recyclerView.setAdapter(mp3Adapter);
                    ItemTouchHelper.Callback callback = new MoveHelper(mp3Adapter);
                    ItemTouchHelper helper = new ItemTouchHelper(callback);
                    helper.attachToRecyclerView(recyclerView);
                    recyclerView.setNestedScrollingEnabled(false);
                    dialog.show();
                    return false;
                }
            });
        }
    }
}
