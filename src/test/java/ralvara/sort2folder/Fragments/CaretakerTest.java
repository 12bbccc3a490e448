/*
 * Robolectric tests of the caretaker page, which is drawer item 3, and of
 * S2FCaretakerWatchService. The page tests act as a user would. The FAB opens the folder chooser,
 * whose answer is passed to onFolderSelection. A long press on a watched folder opens its format
 * list, and the positive button there opens the add-format dialog. The service tests start the
 * service with an intent for one watched folder, call its observer's onEvent directly, and then
 * check on disk where each file ended up.
 */
package ralvara.sort2folder.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.FileObserver;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import ralvara.sort2folder.MainActivity;
import ralvara.sort2folder.R;
import ralvara.sort2folder.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ralvara.sort2folder.Screens.file;
import static ralvara.sort2folder.Screens.row;
import static ralvara.sort2folder.Screens.start;
import static ralvara.sort2folder.Screens.storage;

@RunWith(RobolectricTestRunner.class)
public class CaretakerTest {

    /**
     * The caretaker's dialogs are MaterialDialogs, and the cast reaches their action buttons.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) Screens.dialog();
    }

    /** The FAB opens the folder chooser, which answers with folder. */
    private static void addWatched(MainActivity activity, File folder) {
        activity.findViewById(R.id.fab_share).performClick();
        // idle lets the chooser attach before it is looked up by its tag.
        Screens.idle();
        activity.onFolderSelection((FolderChooserDialog) activity.getSupportFragmentManager().findFragmentByTag("selectfolderforcaretaker"), folder);
    }

    @Test
    public void aWatchedFolderWithAFormatStartsTheService() {
        File watched = storage("Download");
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Screens.drawer(activity, 3);
        addWatched(activity, watched);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvcaretaker);
        // A long press opens the folder's format list. Its positive button opens the add dialog,
        // whose format and folder-name fields are filled next.
        row(list, 0).performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ((EditText) dialog().getView().findViewById(R.id.materialed)).setText("mp3");
        ((EditText) dialog().getView().findViewById(R.id.materialedfolder)).setText("Music");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // This button turns the folder's switch on, which the "booleans" extra below shows as
        // true.
        row(list, 0).findViewById(R.id.imageButton8).performClick();
        // Pausing starts the watch service with the page's lists as extras.
        controller.pause();

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(S2FCaretakerWatchService.class.getName(), service.getComponent().getClassName());
        assertEquals(Arrays.asList(watched.getPath()), service.getSerializableExtra("folders"));
        assertEquals(Arrays.asList(true), service.getSerializableExtra("booleans"));
        assertEquals(Arrays.asList(Arrays.asList("mp3")), service.getSerializableExtra("ListOfFormats"));
        assertEquals(Arrays.asList(Arrays.asList("Music")), service.getSerializableExtra("ListOfFolders"));
        controller.stop().destroy();

        // A fresh activity shows the folder added before, so the page's lists outlive the
        // destroyed one. The new folder is appended after it.
        activity = start().get();
        Screens.drawer(activity, 3);
        list = (RecyclerView) activity.findViewById(R.id.rvcaretaker);
        addWatched(activity, storage("Movies"));
        assertEquals(Arrays.asList(watched.getPath(), storage("Movies").getPath()), Screens.texts(list, R.id.textView48));
        assertEquals("Watching...", Screens.texts(list, R.id.textView49).get(0));
        row(list, 0).performLongClick();
        // In the format list, the neutral button removes the whole watched folder.
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(Arrays.asList(storage("Movies").getPath()), Screens.texts(list, R.id.textView48));
    }

    @Test
    public void theAddButtonShowsAboveTheBottomBar() {
        MainActivity activity = start().get();
        Screens.drawer(activity, 3);
        View add = activity.findViewById(R.id.fab_share);
        int[] button = new int[2];
        int[] bar = new int[2];
        add.getLocationInWindow(button);
        activity.findViewById(R.id.bottom_bar).getLocationInWindow(bar);
        // Index 1 is y, so the button's bottom edge must be at or above the bar's top.
        assertTrue(button[1] + add.getHeight() <= bar[1]);
    }

    /** Watches a folder, opens its formats and adds each format; returns the formats' list. */
    private static RecyclerView formats(MainActivity activity, String... formats) {
        Screens.drawer(activity, 3);
        addWatched(activity, storage("Download"));
        row((RecyclerView) activity.findViewById(R.id.rvcaretaker), 0).performLongClick();
        // The list dialog is kept so each round presses its positive button. dialog() then returns
        // the newest one, which is the add dialog.
        MaterialDialog list = dialog();
        for (String format : formats) {
            list.getActionButton(DialogAction.POSITIVE).performClick();
            ((EditText) dialog().getView().findViewById(R.id.materialed)).setText(format);
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
        }
        return (RecyclerView) list.getView().findViewById(R.id.rv);
    }

    @Test
    public void aLongPressAfterACloseTogglesThePressedFormat() {
        MainActivity activity = start().get();
        RecyclerView rows = formats(activity, "flac", "wav", "pdf");
        // Closing row 0 removes flac and leaves wav and pdf, both selected as added. The long
        // press on row 1 then toggles pdf off, giving true, false.
        row(rows, 0).findViewById(R.id.imageButton).performClick();
        row(rows, 1).findViewById(R.id.myrelative).performLongClick();
        assertEquals(Arrays.asList(true, false), Screens.fragment(activity, Caretaker.class).ListOfSelected.get(0));
    }

    @Test
    public void aReselectedFormatIsBlueWithWhiteText() {
        MainActivity activity = start().get();
        RecyclerView rows = formats(activity, "pdf");
        View row = row(rows, 0).findViewById(R.id.myrelative);
        // A new format starts selected, so the first long press deselects it (white) and the
        // second selects it again.
        row.performLongClick();
        assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
        row.performLongClick();
        assertEquals(0xFF2196F3, ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.mainText)).getCurrentTextColor());

        // deselected, edited, reselected and edited again: still blue
        for (int i = 0; i < 2; i++) {
            // Row 0 is fetched anew each step, so the check covers whatever view holds it after
            // each edit is saved.
            row(rows, 0).findViewById(R.id.myrelative).performLongClick();
            row(rows, 0).findViewById(R.id.myrelative).performClick();
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
        }
        assertEquals(0xFF2196F3, ((ColorDrawable) row(rows, 0).findViewById(R.id.myrelative).getBackground()).getColor());
    }

    @Test
    public void twelveWatchedFoldersScrollAndKeepTheirFormats() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Screens.drawer(activity, 3);
        for (int i = 0; i < 12; i++)
            addWatched(activity, storage("F" + i));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvcaretaker);
        // Scrolling to the end and back moves rows off and onto the screen before row 1 gets its
        // formats.
        list.scrollToPosition(11);
        Screens.idle();
        list.scrollToPosition(0);
        row(list, 1).performLongClick();
        MaterialDialog formats = dialog();
        for (String format : new String[]{"mp3", "flac"}) {
            formats.getActionButton(DialogAction.POSITIVE).performClick();
            ((EditText) dialog().getView().findViewById(R.id.materialed)).setText(format);
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
        }
        formats.dismiss();
        // Destroying and starting over checks that all twelve folders, and row 1's formats in
        // order, are restored.
        controller.pause().stop().destroy();

        activity = start().get();
        Screens.drawer(activity, 3);
        assertEquals(12, ((RecyclerView) activity.findViewById(R.id.rvcaretaker)).getAdapter().getItemCount());
        assertEquals(Arrays.asList("mp3", "flac"), Screens.fragment(activity, Caretaker.class).ListOfFormats.get(1));
    }

    private static <T> ArrayList<T> list(T... items) {
        // The service casts each extra to java.util.ArrayList, which the list from Arrays.asList
        // is not, so the items are copied into one.
        return new ArrayList<>(Arrays.asList(items));
    }

    @SuppressWarnings("unchecked")
    private static S2FCaretakerWatchService watch(File folder, ArrayList<String> formats, ArrayList<String> folders,
                                                  ArrayList<String> paths, ArrayList<Boolean> selected, ArrayList<String> prefsMP3) {
        // The intent holds one folder with its switch on, MP3 tags used and JPG tags not. Each
        // per-folder list is wrapped in an outer list of one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), S2FCaretakerWatchService.class);
        intent.putExtra("folders", list(folder.getPath()));
        intent.putExtra("booleans", list(true));
        intent.putExtra("ListOfFormats", list(formats));
        intent.putExtra("ListOfFolders", list(folders));
        intent.putExtra("ListOfPaths", list(paths));
        intent.putExtra("ListOfSelected", list(selected));
        intent.putExtra("MP3enable", true);
        intent.putExtra("JPGenable", false);
        intent.putExtra("MP3Prefs", prefsMP3);
        intent.putExtra("JPGPres", new ArrayList<String>());
        // create and then startCommand run onStartCommand with flags 0 and start id 1, which
        // starts one observer.
        return Robolectric.buildService(S2FCaretakerWatchService.class, intent).create().startCommand(0, 1).get();
    }

    /** The kernel's word that a file was written and closed in the watched folder. */
    private static void written(S2FCaretakerWatchService service, File file) {
        // The name alone is passed, and the service joins it to the watched folder's path.
        service.observers.get(0).onEvent(FileObserver.CLOSE_WRITE, file.getName());
    }

    @Test
    public void newFilesThatMatchASelectedFormatAreMoved() throws Exception {
        File watched = storage("Download");
        File target = storage("Pictures");
        S2FCaretakerWatchService service = watch(watched, list("mp3", "txt", "jpg"), list("Music", "Texts", "Images"),
                list("", "", target.getPath()), list(true, false, true), new ArrayList<String>());
        // There is one observer, for the one folder whose switch is on.
        assertEquals(1, service.observers.size());
        // a.mp3 matches the selected "mp3", which has no path, so it goes to Music under the
        // watched folder. b.txt matches a deselected format and stays. c.JPG matches "jpg" in
        // either case and goes to the given target. d.wav matches nothing.
        written(service, file(watched, "a.mp3"));
        written(service, file(watched, "b.txt"));
        written(service, file(watched, "c.JPG"));
        written(service, file(watched, "d.wav"));

        assertTrue(new File(watched, "Music/a.mp3").isFile());
        assertTrue(new File(watched, "b.txt").isFile());
        assertTrue(new File(target, "c.JPG").isFile());
        assertTrue(new File(watched, "d.wav").isFile());
    }

    @Test
    public void aTaggedMp3LandsInItsArtistsFolder() throws Exception {
        File watched = storage("Download");
        // "*.mp3" holds a star, so it is used as is. With "Artist" as the MP3 field, the file's
        // artist tag adds a Queen folder under Music.
        S2FCaretakerWatchService service = watch(watched, list("*.mp3"), list("Music"), list(""), list(true), list("Artist"));
        written(service, Screens.mp3(watched, "song.mp3", "Queen", "Jazz"));
        assertTrue(new File(watched, "Music/Queen/song.mp3").isFile());
        // onDestroy stops every observer and empties the list.
        service.onDestroy();
        assertTrue(service.observers.isEmpty());
    }
}
