/*
 * Robolectric tests that drive MainActivity's folder browser through the Screens helpers. Each
 * test makes folders on external storage, starts the app, then taps or long-presses rows of the
 * rvbrowser list. It checks the row texts or the paths that FoldersBrowser.ReturnArray() gives
 * back. The tests cover moving down and up the folder tree by rows and by the back key, picking
 * folders across levels, and unpicking through RemoveFromSelected.
 */
package ralvara.sort2folder.Fragments;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import ralvara.sort2folder.MainActivity;
import ralvara.sort2folder.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralvara.sort2folder.Screens.row;
import static ralvara.sort2folder.Screens.start;
import static ralvara.sort2folder.Screens.storage;
import static ralvara.sort2folder.Screens.tap;
import static ralvara.sort2folder.Screens.texts;

@RunWith(RobolectricTestRunner.class)
public class FoldersBrowserTest {

    @Test
    public void opensFoldersAndGoesBackUp() {
        storage("Music/Rock");
        storage("Docs");
        // The lists asserted below never show .hidden, so a folder whose name starts with a dot is
        // left out of the browser.
        storage(".hidden");
        MainActivity activity = start().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvbrowser);
        // At the top level only the storage row is shown.
        assertEquals(Arrays.asList("Internal Storage"), texts(list, R.id.textViewFormat));

        tap(list, 0);
        // Row 0 leads up a level: at the storage root it reads Choose storage. The folders follow
        // in name order here, so Docs is at 1 and Music at 2, though Music was made first.
        assertEquals(Arrays.asList("Choose storage", "Docs", "Music"), texts(list, R.id.textViewFormat));
        tap(list, 2);
        // One level deeper, row 0 reads Back instead.
        assertEquals(Arrays.asList("Back", "Rock"), texts(list, R.id.textViewFormat));
        tap(list, 0);
        assertEquals(Arrays.asList("Choose storage", "Docs", "Music"), texts(list, R.id.textViewFormat));

        tap(list, 2);
        // Each press of the back key climbs one level, like the Back row: from Music to the root,
        // then from the root to the storage choice.
        activity.onBackPressed();
        assertEquals("Music", texts(list, R.id.textViewFormat).get(2));
        activity.onBackPressed();
        assertEquals(Arrays.asList("Internal Storage"), texts(list, R.id.textViewFormat));
        // Only a press at the storage choice finishes the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picksInTwoFoldersReachTheSearchPage() {
        File docs = storage("Docs");
        File rock = storage("Music/Rock");
        MainActivity activity = start().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvbrowser);
        tap(list, 0);
        // Row 1 at the root is Docs; a long press picks it.
        row(list, 1).performLongClick();
        tap(list, 2);
        // Inside Music, row 1 is Rock.
        row(list, 1).performLongClick();
        tap(list, 0);
        // Back at the root, Music's second text counts the picks made inside it.
        assertEquals("Selected : 1", texts(list, R.id.textView5).get(2));

        // Two presses of next lead past the setup page to the search page, whose folder count
        // takes in picks from both levels.
        activity.findViewById(R.id.btn_next).performClick();
        activity.findViewById(R.id.btn_next).performClick();
        assertEquals("Folders (2)", ((TextView) activity.findViewById(R.id.textView22)).getText().toString());
        FoldersBrowser browser = (FoldersBrowser) ralvara.sort2folder.Screens.fragment(activity, FoldersBrowser.class);
        // The paths come back in the order they were picked.
        assertEquals(Arrays.asList(docs.getPath(), rock.getPath()), browser.ReturnArray());
    }

    @Test
    public void aLongPressOnTheBackRowPicksNothing() {
        File a = storage("Music/A");
        File b = storage("Music/B");
        storage("Music/C/D");
        MainActivity activity = start().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvbrowser);
        tap(list, 0);
        tap(list, 1);
        // In Music the rows are Back, A, B and C, so these long presses pick A and B.
        row(list, 1).performLongClick();
        row(list, 2).performLongClick();
        tap(list, 3);
        assertEquals("Back", texts(list, R.id.textViewFormat).get(0));
        // Row 0 is the Back row, so this long press must not add C or anything else.
        row(list, 0).performLongClick();
        FoldersBrowser browser = (FoldersBrowser) ralvara.sort2folder.Screens.fragment(activity, FoldersBrowser.class);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), browser.ReturnArray());
    }

    @Test
    public void unpicksAFolderThatIsNotOnScreen() {
        File rock = storage("Music/Rock");
        storage("Music/Jazz");
        MainActivity activity = start().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvbrowser);
        tap(list, 0);
        tap(list, 1);
        // Music lists Back, Jazz and Rock, so row 2 is Rock.
        row(list, 2).performLongClick();
        tap(list, 0);
        FoldersBrowser browser = (FoldersBrowser) ralvara.sort2folder.Screens.fragment(activity, FoldersBrowser.class);

        // Rock is unpicked from the root, where no row for it is on screen.
        browser.RemoveFromSelected("Rock", rock.getPath());
        assertTrue(browser.ReturnArray().isEmpty());
        // Music's pick count, row 1 at the root, is cleared rather than left at 1.
        assertEquals("", texts(list, R.id.textView5).get(1));
        // the picks kept for Music lost it too, so a long press picks it again
        tap(list, 1);
        row(list, 2).performLongClick();
        assertEquals(Arrays.asList(rock.getPath()), browser.ReturnArray());
        // A second call for a folder no longer picked leaves the list empty and throws nothing.
        browser.RemoveFromSelected("Rock", rock.getPath());
        browser.RemoveFromSelected("Rock", rock.getPath());
        assertTrue(browser.ReturnArray().isEmpty());
    }
}
