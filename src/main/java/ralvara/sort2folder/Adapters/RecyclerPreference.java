/*
 * Holds option names with matching false flags, filled by SetupPrefsMP3 or SetupPrefsJpeg.
 * Initialize wraps these same lists in an MP3Adapter on recyclerView, with a vertical
 * LinearLayoutManager and an ItemTouchHelper built from MoveHelper. recyclerView must be assigned
 * before Initialize. Fill the lists first, because the adapter is not notified of later additions.
 */
package ralvara.sort2folder.Adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import java.util.ArrayList;

public class RecyclerPreference {
    public MP3Adapter mp3Adapter;
    public ArrayList<String> prefsMP3;
    public ArrayList<Boolean> boolsMP3;

    RecyclerView recyclerView;

    public RecyclerPreference(Context context){
        prefsMP3 = new ArrayList<>();
        boolsMP3 = new ArrayList<>();
    }

    public RecyclerPreference(Context context, AttributeSet attrs){
        prefsMP3 = new ArrayList<>();
        boolsMP3 = new ArrayList<>();
    }

    /**
     * Appends rather than replaces, so calling both setups leaves nine names and nine flags.
     */
    public void SetupPrefsMP3(){
        prefsMP3.add("Artist");
        prefsMP3.add("Album");
        prefsMP3.add("Year");
        prefsMP3.add("Genre");

        boolsMP3.add(false);
        boolsMP3.add(false);
        boolsMP3.add(false);
        boolsMP3.add(false);
    }

    public void SetupPrefsJpeg(){
        prefsMP3.add("Geotag");
        prefsMP3.add("Camera");
        prefsMP3.add("Exposure");
        prefsMP3.add("ISO");
        prefsMP3.add("F-stop");

        boolsMP3.add(false);
        boolsMP3.add(false);
        boolsMP3.add(false);
        boolsMP3.add(false);
        boolsMP3.add(false);
    }

    public ArrayList<String> getMp3s() {
        return prefsMP3;
    }

    public void Initialize(Context context){
        mp3Adapter = new MP3Adapter(prefsMP3, boolsMP3, context);
        final LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(mp3Adapter);

        ItemTouchHelper.Callback callback = new MoveHelper(mp3Adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        // Disabling nested scrolling lets an enclosing scrolling parent handle the scroll.
        recyclerView.setNestedScrollingEnabled(false);
    }
}
