/*
 * Robolectric tests that carry picked folders through the setup, search and sort pages and check
 * what happens to real files. The helpers chain in the pager's order: setupFor picks folders and
 * moves to setup, and searchFor switches templates, searches and moves to the sort page. search
 * and sort press a button, then poll with Screens.waitFor until that button is clickable again,
 * and that is how the app's worker threads are awaited. Some tests restart the activity to show
 * that template edits are stored, and fields writes the settings preferences before the app
 * starts.
 */
package ralvara.sort2folder.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import ralvara.sort2folder.MainActivity;
import ralvara.sort2folder.R;
import ralvara.sort2folder.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralvara.sort2folder.Screens.file;
import static ralvara.sort2folder.Screens.fragment;
import static ralvara.sort2folder.Screens.row;
import static ralvara.sort2folder.Screens.start;
import static ralvara.sort2folder.Screens.storage;
import static ralvara.sort2folder.Screens.tap;
import static ralvara.sort2folder.Screens.texts;

/**
 * Pages 1 to 3 of the pager: templates, the search over the picked folders, and the sort.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupSearchSortTest {
    /**
     * Row positions of the four built-in templates on the setup list, and their indices into
     * SortSetup's per-template lists. Deleting a template moves the later ones down by one.
     */
    static final int MUSIC = 0, IMAGES = 1, VIDEOS = 2, TEXTS = 3;

    private static MaterialDialog dialog() {
        // This cast holds only while the latest dialog shown is a MaterialDialog.
        return (MaterialDialog) Screens.dialog();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses each named folder of the storage's root on the browser page. */
    private static void pick(MainActivity activity, String... names) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvbrowser);
        // Row 0 enters the storage root before names are looked up.
        tap(list, 0);
        for (String name : names)
            row(list, texts(list, R.id.textViewFormat).indexOf(name)).performLongClick();
    }

    /** Taps the switch rows of the templates on the setup page. */
    private static void switchTemplates(MainActivity activity, int... templates) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv1);
        // A tap on a template's row flips its switch, so naming a template twice, or across two
        // calls, turns it back off.
        for (int template : templates)
            row(list, template).performClick();
    }

    private static void next(MainActivity activity) {
        activity.findViewById(R.id.btn_next).performClick();
        // Idling lets the page change and the layout finish before the next lookup.
        Screens.idle();
    }

    private static void back(MainActivity activity) {
        // Skip moves the pager back one page.
        activity.findViewById(R.id.btn_skip).performClick();
        Screens.idle();
    }

    /** Starts the app, picks the named folders and goes on to the setup page. */
    private static MainActivity setupFor(String... folders) {
        MainActivity activity = start().get();
        pick(activity, folders);
        // After picking, a single next lands on the setup page, page 1.
        next(activity);
        return activity;
    }

    /** Switches the templates, searches, and goes on to the sort page. */
    private static void searchFor(MainActivity activity, int... templates) throws Exception {
        switchTemplates(activity, templates);
        next(activity);
        search(activity);
        // The first next reaches the search page; the second, after the search, reaches the sort
        // page.
        next(activity);
    }

    private static void search(final MainActivity activity) throws Exception {
        activity.findViewById(R.id.search_button).performClick();
        // waitFor returns as soon as the button is clickable, so the wait depends on the app
        // keeping it unclickable while the search runs.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.search_button).isClickable();
            }
        });
    }

    private static void sort(final MainActivity activity) throws Exception {
        // The sort button is polled in the same way as the search button.
        activity.findViewById(R.id.sort_button).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.sort_button).isClickable();
            }
        });
    }

    @Test
    public void templatesAndFormatsAreEditedAndKept() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        next(activity);
        SortSetup setup = fragment(activity, SortSetup.class);

        activity.findViewById(R.id.fab).performClick();
        View add = dialog().getActionButton(DialogAction.POSITIVE);
        EditText name = (EditText) dialog().getView().findViewById(R.id.materialed);
        // A name of only spaces keeps the add button disabled; real text enables it.
        name.setText("   ");
        assertFalse(add.isEnabled());
        name.setText("Docs");
        assertTrue(add.isEnabled());
        add.performClick();
        // Docs follows the four built-in templates, at index 4.
        assertEquals("Docs", setup.getTemplateNames().get(4));

        // Adding a template leaves its formats dialog as the latest dialog.
        MaterialDialog formats = dialog();
        File target = storage("Papers");
        for (String format : new String[]{"pdf", "odt"}) {
            formats.getActionButton(DialogAction.POSITIVE).performClick();
            ((EditText) dialog().getView().findViewById(R.id.materialed)).setText(format);
            ((EditText) dialog().getView().findViewById(R.id.materialedfolder)).setText("Papers");
            MaterialDialog formatDialog = dialog();
            // imageButton2 opens a folder chooser under the tag selectfolderforformat. The test
            // then hands target to onFolderSelection directly, as if the chooser had returned it.
            formatDialog.getView().findViewById(R.id.imageButton2).performClick();
            Screens.idle();
            activity.onFolderSelection((FolderChooserDialog) activity.getSupportFragmentManager().findFragmentByTag("selectfolderforformat"), target);
            formatDialog.getActionButton(DialogAction.POSITIVE).performClick();
        }
        RecyclerView rows = (RecyclerView) formats.getView().findViewById(R.id.rv);
        // A click on row 0 opens its edit dialog, and the new text doc replaces pdf.
        row(rows, 0).findViewById(R.id.myrelative).performClick();
        ((EditText) dialog().getView().findViewById(R.id.materialed)).setText("doc");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Row 1's imageButton removes odt, and the long press on row 0 turns doc's flag from true
        // to false.
        row(rows, 1).findViewById(R.id.imageButton).performClick();
        row(rows, 0).findViewById(R.id.myrelative).performLongClick();
        assertEquals(Arrays.asList("doc"), setup.ListOfFormats.get(4));
        assertEquals(Arrays.asList(false), setup.ListOfSelected.get(4));
        formats.getActionButton(DialogAction.NEGATIVE).performClick();

        // A long press on the Videos row opens a dialog whose neutral button deletes the template.
        row((RecyclerView) activity.findViewById(R.id.rv1), VIDEOS).performLongClick();
        dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        // Destroying the activity and starting a new one shows what was stored, not only what was
        // kept in memory.
        controller.pause().stop().destroy();

        activity = start().get();
        setup = fragment(activity, SortSetup.class);
        // With Videos gone, Docs moves from index 4 to 3, and its format, folder name, chosen path
        // and flag move with it.
        assertEquals(Arrays.asList("Music", "Images", "Texts", "Docs"), setup.getTemplateNames());
        assertEquals(Arrays.asList("doc"), setup.ListOfFormats.get(3));
        assertEquals(Arrays.asList("Papers"), setup.ListOfFolders.get(3));
        assertEquals(Arrays.asList(target.getPath()), setup.ListOfPaths.get(3));
        assertEquals(Arrays.asList(false), setup.ListOfSelected.get(3));
    }

    @Test
    public void elevenTemplatesAreKeptWithTheirFormats() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        next(activity);
        for (String name : new String[]{"A", "B", "C", "D", "E", "F", "G"}) {
            activity.findViewById(R.id.fab).performClick();
            ((EditText) dialog().getView().findViewById(R.id.materialed)).setText(name);
            dialog().getActionButton(DialogAction.POSITIVE).performClick();
            // Each add leaves the new template's formats dialog open; dismissing it clears the way
            // for the next fab dialog.
            dialog().dismiss();
        }
        controller.pause().stop().destroy();

        SortSetup setup = fragment(start().get(), SortSetup.class);
        // Four built-in templates plus the seven added make eleven after a restart.
        assertEquals(11, setup.getTemplateNames().size());
        // Images keeps its own five formats after the restart.
        assertEquals(Arrays.asList("jpg", "png", "jpeg", "bmp", "gif"), setup.ListOfFormats.get(IMAGES));
    }

    @Test
    public void aLongPressAfterACloseTogglesThePressedFormat() {
        MainActivity activity = start().get();
        next(activity);
        row((RecyclerView) activity.findViewById(R.id.rv1), MUSIC).performLongClick();
        RecyclerView rows = (RecyclerView) dialog().getView().findViewById(R.id.rv);
        // Row 1 is removed with its imageButton. The long press then lands on the format that
        // moved into position 1, flac, and only that format's flag turns false.
        row(rows, 1).findViewById(R.id.imageButton).performClick();
        row(rows, 1).findViewById(R.id.myrelative).performLongClick();
        SortSetup setup = fragment(activity, SortSetup.class);
        assertEquals(Arrays.asList("mp3", "flac", "ogg", "wma"), setup.ListOfFormats.get(MUSIC));
        assertEquals(Arrays.asList(true, false, true, true), setup.ListOfSelected.get(MUSIC));

        // the rows move up; an edited row is drawn by its own flag
        row(rows, 0).findViewById(R.id.imageButton).performClick();
        // The edit dialog is opened on row 1 and saved unchanged; the expected color is then
        // compared as a fixed value.
        row(rows, 1).findViewById(R.id.myrelative).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0xFF2196F3, ((ColorDrawable) row(rows, 1).findViewById(R.id.myrelative).getBackground()).getColor());
    }

    @Test
    public void searchesThePickedFoldersWithAndWithoutSubfolders() throws Exception {
        File a = storage("A");
        file(a, "song.mp3");
        // deep.MP3 lies one level down and has an upper-case extension.
        file(storage("A/sub"), "deep.MP3");
        File b = storage("B");
        file(b, "note.txt");
        file(b, "notes.md");
        MainActivity activity = setupFor("A", "B");
        switchTemplates(activity, MUSIC);
        next(activity);
        // The search page counts the two picked folders.
        assertEquals("Folders (2)", text(activity, R.id.textView22));

        // button4 starts with subfolder search on, so after one press only A and B are scanned and
        // only song.mp3 matches.
        activity.findViewById(R.id.button4).performClick();
        search(activity);
        assertEquals("Scanned (2)", text(activity, R.id.textView23));
        assertEquals("Found (1)", text(activity, R.id.textView25));

        // A second press brings A/sub into the scan. deep.MP3 is found too, so extensions match
        // without regard to case.
        activity.findViewById(R.id.button4).performClick();
        search(activity);
        assertEquals("Scanned (3)", text(activity, R.id.textView23));
        assertEquals("Found (2)", text(activity, R.id.textView25));

        back(activity);
        SortSetup setup = fragment(activity, SortSetup.class);
        // Texts' only format, txt, becomes a pattern in which ? stands for one character.
        setup.ListOfFormats.get(TEXTS).set(0, "NOTE?.MD");
        // This tap turns Music off again and turns Texts on.
        switchTemplates(activity, MUSIC, TEXTS);
        next(activity);
        search(activity);
        SearchFiles searchFiles = fragment(activity, SearchFiles.class);
        // Only notes.md matches NOTE?.MD: note.txt is one character short and has another
        // extension.
        assertEquals(Arrays.asList(b.getPath() + "/notes.md"), searchFiles.finalpathes);
    }

    @Test
    public void theQueueDialogsListFoldersAndFormatsAndUnpickInTheBrowser() {
        storage("A");
        storage("B");
        MainActivity activity = setupFor("A", "B");
        switchTemplates(activity, TEXTS);
        next(activity);

        activity.findViewById(R.id.showFilesQueue).performClick();
        RecyclerView rows = (RecyclerView) dialog().getView().findViewById(R.id.rv);
        // The files queue lists the formats of the switched-on templates, here only Texts' txt.
        assertEquals(Arrays.asList("txt"), texts(rows, R.id.secondaryText));
        dialog().dismiss();

        activity.findViewById(R.id.showFoldersQueue).performClick();
        rows = (RecyclerView) dialog().getView().findViewById(R.id.rv);
        // Row 0's imageButton drops A from the folders queue.
        row(rows, 0).findViewById(R.id.imageButton).performClick();
        dialog().dismiss();
        Screens.idle();
        assertEquals("Folders (1)", text(activity, R.id.textView22));
        FoldersBrowser browser = fragment(activity, FoldersBrowser.class);
        // Dropping A from the queue also unpicks it in the browser, leaving only B.
        assertEquals(Arrays.asList(storage("B").getPath()), browser.ReturnArray());
    }

    @Test
    public void aFormatTakenFromTheQueueLeavesTheOthersTheirFolders() throws Exception {
        File a = storage("A");
        file(a, "cover.jpg");
        MainActivity activity = setupFor("A");
        switchTemplates(activity, MUSIC, IMAGES);
        next(activity);
        activity.findViewById(R.id.showFilesQueue).performClick();
        RecyclerView queue = (RecyclerView) dialog().getView().findViewById(R.id.rv);
        View first = row(queue, 0).findViewById(R.id.imageButton);
        View second = row(queue, 1).findViewById(R.id.imageButton);
        // two taps before the list is laid out again
        first.performClick();
        second.performClick();
        // Each tap removes the format its own row showed, not whatever now sits at that position.
        // After mp3 and the next Music format go, the list starts with flac, and Images' jpg
        // follows wma.
        assertEquals(Arrays.asList("flac", "ogg", "wma", "jpg"), fragment(activity, SearchFiles.class).fullformatlist.subList(0, 4));
        dialog().dismiss();
        search(activity);
        next(activity);
        sort(activity);
        // Removing Music formats does not move jpg files out of their template folder, Images
        // under A.
        assertTrue(new File(a, "Images/cover.jpg").isFile());
    }

    /** The MP3 and photo fields switched on in settings, in the order kept there. */
    private static void fields(String[] mp3, String[] photo) {
        // Settings live in the setthings preferences. A count sits under the base key, each field
        // name under the base key plus its index, and its switched-on flag under the base key plus
        // B plus the index.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("setthings", Context.MODE_PRIVATE).edit();
        editor.putInt("setthingssizeMP3", mp3.length);
        for (int i = 0; i < mp3.length; i++) {
            editor.putString("setthingssizeMP3" + i, mp3[i]);
            editor.putBoolean("setthingssizeMP3B" + i, true);
        }
        editor.putInt("setthingssizeJPG", photo.length);
        for (int i = 0; i < photo.length; i++) {
            editor.putString("setthingssizeJPG" + i, photo[i]);
            editor.putBoolean("setthingssizeJPGB" + i, true);
        }
        // apply updates the in-memory preferences at once, so the activity started next reads
        // them.
        editor.apply();
    }

    @Test
    public void sortsIntoTemplateFoldersTargetPathsAndTagFolders() throws Exception {
        fields(new String[]{"Artist", "Album"}, new String[]{"Year", "Month"});
        File a = storage("A");
        Screens.mp3(a, "song.mp3", "Queen", "Jazz");
        file(a, "readme.txt");
        File b = storage("B");
        Screens.jpg(b, "pic.jpg", "2019:05:04 10:00:00");
        File texts = storage("Texts2");
        MainActivity activity = setupFor("A", "B");
        // Texts' first target path now points outside the picked folders, so its files go there
        // and not into a Texts folder beside them.
        fragment(activity, SortSetup.class).ListOfPaths.get(TEXTS).set(0, texts.getPath());
        searchFor(activity, MUSIC, IMAGES, TEXTS);
        sort(activity);

        // Three files are sorted: the mp3, the jpg and readme.txt.
        assertEquals("Sorted (3)", text(activity, R.id.filessecond));
        // The tag folders follow the field order: Artist Queen, then Album Jazz.
        assertTrue(new File(a, "Music/Queen/Jazz/song.mp3").isFile());
        // The EXIF date 2019:05:04 gives Year 2019, then Month 05.
        assertTrue(new File(b, "Images/2019/05/pic.jpg").isFile());
        assertTrue(new File(texts, "readme.txt").isFile());
        // readme.txt is moved, not copied.
        assertFalse(new File(a, "readme.txt").exists());
    }

    @Test
    public void theMp3SwitchOffGivesNoTagFolders() throws Exception {
        fields(new String[]{"Artist"}, new String[0]);
        File a = storage("A");
        Screens.mp3(a, "song.mp3", "Queen", "Jazz");
        MainActivity activity = setupFor("A");
        searchFor(activity, MUSIC);
        // mp3button4 turns the tag folders off, so the song goes straight into Music.
        activity.findViewById(R.id.mp3button4).performClick();
        sort(activity);
        assertTrue(new File(a, "Music/song.mp3").isFile());
    }

    @Test
    public void aSecondSearchForOtherTemplatesSortsIntoTheirFolders() throws Exception {
        File a = storage("A");
        file(a, "song.mp3");
        file(a, "pic.jpg");
        MainActivity activity = setupFor("A");
        switchTemplates(activity, MUSIC);
        next(activity);
        search(activity);
        back(activity);
        // searchFor's tap turns Music off and Images on, so only the second search's Images files
        // are sorted. song.mp3 stays where it was.
        searchFor(activity, MUSIC, IMAGES);
        sort(activity);
        assertTrue(new File(a, "Images/pic.jpg").isFile());
        assertTrue(new File(a, "song.mp3").isFile());
    }

    @Test
    public void theFoundFilesDialogRemovesFilesAndFoldersFromTheSort() throws Exception {
        File a = storage("A");
        file(a, "one.txt");
        file(a, "two.txt");
        File b = storage("B");
        file(b, "b.txt");
        File c = storage("C");
        file(c, "c.txt");
        MainActivity activity = setupFor("A", "B", "C");
        searchFor(activity, TEXTS);

        activity.findViewById(R.id.button6).performClick();
        RecyclerView rows = (RecyclerView) dialog().getView().findViewById(R.id.rv);
        // Rows are the picked folders in order with their found counts: two in A, one each in B
        // and C.
        assertEquals(Arrays.asList("found 2", "found 1", "found 1"), texts(rows, R.id.textView36));
        row(rows, 0).performClick();
        // A tap on A's row lists its files behind a Back row.
        assertEquals(Arrays.asList("Back", "one.txt", "two.txt"), texts(rows, R.id.textView35));
        // imageButton6 on one.txt removes it. Back returns to the folder list, where imageButton6
        // on row 1 removes B with its file.
        row(rows, 1).findViewById(R.id.imageButton6).performClick();
        row(rows, 0).performClick();
        row(rows, 1).findViewById(R.id.imageButton6).performClick();
        assertEquals(Arrays.asList("found 1", "found 1"), texts(rows, R.id.textView36));
        dialog().dismiss();
        // Two files are left to sort: two.txt and c.txt.
        assertEquals("Files (2)", text(activity, R.id.filesMain));

        sort(activity);
        // Removed files and folders stay in place; the rest go into Texts folders inside their own
        // folders.
        assertTrue(new File(a, "one.txt").isFile());
        assertTrue(new File(a, "Texts/two.txt").isFile());
        assertTrue(new File(b, "b.txt").isFile());
        assertTrue(new File(c, "Texts/c.txt").isFile());
    }
}
