/*
 * Keeps a list of folders, each with its own list of entries (format text, a folder name, an
 * optional chosen path and a selected flag), and lets the user add, edit and delete them through
 * dialogs. Per-folder data lives in parallel lists that all share one folder index, and each
 * folder's four inner lists share one entry index. onStart loads everything from shared
 * preferences and binds the folder list to a RecyclerView. onPause writes it all back under
 * composed keys, then either starts S2FCaretakerWatchService with every list as an intent extra
 * (when any folder flag is true) or stops it; onResume always stops it. AddFolder and UpdateDescr
 * are the public entry points that take a chosen path in.
 */
package ralvara.sort2folder.Fragments;

import ralvara.sort2folder.Adapters.CaretakerAdapter;
import ralvara.sort2folder.Adapters.SelectFormatsAdapterCaretaker;
import ralvara.sort2folder.MainActivity;
import ralvara.sort2folder.R;
import ralvara.sort2folder.RecyclerItemClickListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * A retained fragment. Any change to folders, booleans, ListOfFormats, ListOfFolders, ListOfPaths
 * or ListOfSelected must be made at the same index in all of them, or later get(i) calls read
 * another folder's data.
 */
public class Caretaker extends Fragment {
    CaretakerAdapter caretakerAdapter;
    RecyclerView rv;
    /**
     * Index of the folder whose entry list dialog was opened last; OnFormatDialogClick reads it to
     * find the row to edit.
     */
    int currentF;

    /**
     * The same list objects are handed to CaretakerAdapter in onStart, so adding or removing here
     * changes what that adapter sees.
     */
    private ArrayList<String> folders = new ArrayList<String>();
    /**
     * One flag per folder. onPause starts the service only when at least one of these is true.
     */
    private ArrayList<Boolean> booleans = new ArrayList<Boolean>();
    /**
     * Filled by getDatas and only forwarded to the service in onPause, together with the two
     * enable flags below.
     */
    public ArrayList<String> prefsMP3 = new ArrayList<String>();
    public ArrayList<String> prefsJPG = new ArrayList<String>();
    boolean enableMP3 = false;
    boolean enableJPG = false;

    /**
     * Read in getDatas (default true), cleared once the tutorial prompt hides, and saved again in
     * onPause.
     */
    public boolean tutorialCaretaker;
    SharedPreferences mSettings;
    /**
     * Name of the preference file; the constants after it are key prefixes that onPause and
     * LoadSettings combine with indexes.
     */
    public final static String APP_PREFERENCES = "mysettings";
    public final static String APP_PREFERENCES_TEMPLATES = "templates";
    public final static String APP_PREFERENCES_FORMATS = "formats";
    public final static String APP_PREFERENCES_SELECTED = "selected";
    public final static String APP_PREFERENCES_FOLDERS = "folders";
    public final static String APP_PREFERENCES_PATHES = "pathes";

    /**
     * Label of the format dialog built most recently; UpdateDescr writes to it, so a format dialog
     * must exist before that call.
     */
    TextView description;
    SelectFormatsAdapterCaretaker selectFormatsAdapter;
    AlphaInAnimationAdapter alphaAdapter;
    AlphaInAnimationAdapter secondalpha;

    MaterialDialog toHide;
    String tempNameTemplate;
    /**
     * Path for the entry being added or edited; an empty string means no path was chosen and is
     * stored as is.
     */
    String toAddPath;

    /**
     * Outer index is the folder, inner index is the entry within that folder.
     */
    ArrayList<ArrayList<String>> ListOfFormats = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> ListOfFolders = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<String>> ListOfPaths = new ArrayList<ArrayList<String>>();
    ArrayList<ArrayList<Boolean>> ListOfSelected = new ArrayList<ArrayList<Boolean>>();
    /**
     * These alias the inner lists of the folder open in a format dialog, so adding through
     * ListOfFolders.get(position) also grows TempFoldersArray.
     */
    ArrayList<String> TempFormatsArray = new ArrayList<String>();
    ArrayList<String> TempFoldersArray = new ArrayList<String>();
    ArrayList<String> TempPathsArray = new ArrayList<String>();

    BroadcastReceiver br;
    S2FCaretakerWatchService s2FCaretakerWatchService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its in-memory lists, across activity recreation.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.caretaker_layout, container, false);
    }

    @Override
    public void onStart() {
        // mSettings must be set before LoadSettings and getDatas run, because both read from it.
        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        LoadSettings();
        getDatas();
        final MainActivity context = (MainActivity) getActivity();
        // Views are looked up through the activity, so the fragment layout must already be
        // attached when onStart runs.
        rv = (RecyclerView) getActivity().findViewById(R.id.rvcaretaker);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        rv.setLayoutManager(llm);
        // The adapter gets the live folders and booleans lists; all later notify calls go through
        // alphaAdapter, which wraps it.
        caretakerAdapter = new CaretakerAdapter(folders, booleans, context, this, s2FCaretakerWatchService);
        alphaAdapter = new AlphaInAnimationAdapter(caretakerAdapter);
        alphaAdapter.setDuration(1200);
        // Rows fade in over 1200 ms on every bind, not only the first time, because setFirstOnly
        // is false.
        alphaAdapter.setFirstOnly(false);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());
        rv.setAdapter(alphaAdapter);
        rv.setNestedScrollingEnabled(false);

        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab_share);
        // The tag "selectfolderforcaretaker" tells this chooser's result apart from the entry
        // chooser, which uses "selectfolderforformatcaretaker"; both start at the external storage
        // root.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MainActivity context = (MainActivity) getActivity();
                new FolderChooserDialog.Builder(context)
                        .chooseButton(R.string.md_choose_label)
                        .initialPath(Environment.getExternalStorageDirectory().getPath())
                        .tag("selectfolderforcaretaker")
                        .show();
            }
        });
        super.onStart();
    }

    //adds a watched folder with empty format lists
    public void AddFolder(String folder)
    {
        folders.add(folder);
        booleans.add(false);
        // The new row is the last one; with 3 folders already present it is inserted at index 3.
        alphaAdapter.notifyItemInserted(folders.size() - 1);
        // Each parallel list gets an empty inner list so the new folder's index stays aligned
        // across all of them.
        ListOfFormats.add(new ArrayList<String>());
        ListOfFolders.add(new ArrayList<String>());
        ListOfPaths.add(new ArrayList<String>());
        ListOfSelected.add(new ArrayList<Boolean>());
        // The temporary lists are replaced with fresh ones, so they no longer alias any folder's
        // inner lists.
        TempFoldersArray = new ArrayList<String>();
        TempFormatsArray = new ArrayList<String>();
        TempPathsArray = new ArrayList<String>();
    }

    /**
     * Opens the dialog that lists one folder's entries. It records position and name so a tapped
     * row can later be edited through OnFormatDialogClick.
     */
    public void ShowFormatsList(final String nameTemplate, final int position)
    {
        currentF = position;
        tempNameTemplate = nameTemplate;
        // This adapter is built over the folder's live inner lists, which the format dialogs
        // change in place before notifying secondalpha.
        selectFormatsAdapter = new SelectFormatsAdapterCaretaker(ListOfFolders.get(position), ListOfFormats.get(position), ListOfPaths.get(position), getContext(), this, ListOfSelected.get(position), s2FCaretakerWatchService, position);
        // With autoDismiss off, a button does not close the dialog by itself: the delete and back
        // callbacks dismiss it, while "add" leaves this list open under the new entry dialog.
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title("\"" + nameTemplate + "\" " + getResources().getString(R.string.formatlist))
                .customView(R.layout.add_new_formats_dialog, false)
                .positiveText(getResources().getString(R.string.add))
                .negativeText(getResources().getString(R.string.back))
                .neutralText(getResources().getString(R.string.delete))
                .neutralColor(Color.RED)
                .autoDismiss(false)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // position is captured when the list dialog opens. The folder is removed
                        // from every parallel list so they stay aligned, and
                        // caretakerAdapter.removeHolder runs before booleans and folders shrink.
                        ListOfFormats.remove(position);
                        ListOfFolders.remove(position);
                        ListOfPaths.remove(position);
                        ListOfSelected.remove(position);
                        caretakerAdapter.removeHolder(position);
                        booleans.remove(position);
                        folders.remove(position);
                        alphaAdapter.notifyItemRemoved(position);
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Opens the add-entry dialog for this same folder.
                        ShowFormatDialogue(nameTemplate , position);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // After the last folder has been deleted the list is empty and no
                        // animation is started.
                        if(folders.size() != 0)
                            caretakerAdapter.showAnimation();
                    }
                })
                .build();

        RecyclerView recyclerView = (RecyclerView) dialog.getView().findViewById(R.id.rv);

        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);


        // Row taps are registered with an empty handler, so nothing happens here on a tap.
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                    }
                })
        );
        // Same fade setup as the folder list: 1200 ms on every bind.
        secondalpha = new AlphaInAnimationAdapter(selectFormatsAdapter);
        secondalpha.setDuration(1200);
        secondalpha.setFirstOnly(false);
        secondalpha.setInterpolator(new DecelerateInterpolator());
        secondalpha.notifyDataSetChanged();
        // The "nothing included" message is hidden only when the folder already has at least one
        // entry.
        if(ListOfFormats.get(position).size() > 0)
            dialog.getView().findViewById(R.id.noincludedmsg).setVisibility(View.INVISIBLE);
        recyclerView.setAdapter(secondalpha);
        // Keeps a reference to the list dialog that is showing now.
        toHide = dialog;
        dialog.show();
    }

    /**
     * Edit overload: prefills the dialog with the values of entry row in folder position, and on
     * confirm overwrites that row in place.
     */
    public void ShowFormatDialogue(final String nameTemplate, final int position, final int row, final String formats, final String folders, final String paths)
    {
        // Starts from the row's stored path, so the label below shows it when it is not empty.
        toAddPath = paths;
        TempFormatsArray = ListOfFormats.get(position);
        TempFoldersArray = ListOfFolders.get(position);
        TempPathsArray = ListOfPaths.get(position);
        // The custom view is wrapped in a scroll view (second argument true).
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.edit))
                .customView(R.layout.add_newformat_dialog, true)
                .positiveText(getResources().getString(R.string.add))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MaterialEditText format = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
                        MaterialEditText folder = (MaterialEditText) dialog.getView().findViewById(R.id.materialedfolder);
                        // The edited row is the tapped one, even when an earlier entry has the
                        // same format text.
                        // Only formats, folders and paths are replaced. The entry's selected flag
                        // keeps its old value.
                        ListOfFormats.get(position).set(row, format.getText().toString());
                        ListOfFolders.get(position).set(row, folder.getText().toString());
                        // Stores toAddPath, which UpdateDescr or a long press may have changed
                        // since the dialog opened.
                        ListOfPaths.get(position).set(row, toAddPath);
                        secondalpha.notifyItemChanged(row);
                        dialog.dismiss();
                    }
                })
                .build();

        MaterialEditText format = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
        MaterialEditText folder = (MaterialEditText) dialog.getView().findViewById(R.id.materialedfolder);
        // Here the positive button starts enabled; editListener only re-checks the two fields
        // after the text changes.
        format.setText(formats);
        folder.setText(folders);
        description = (TextView) dialog.getView().findViewById(R.id.textView7);
        ImageButton img = (ImageButton) dialog.getView().findViewById(R.id.imageButton2);
        final MainActivity context  = (MainActivity) getActivity();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FolderChooserDialog.Builder(context)
                        .chooseButton(R.string.md_choose_label)
                        .initialPath(Environment.getExternalStorageDirectory().getPath())
                        .tag("selectfolderforformatcaretaker")
                        .show();
            }
        });
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press clears the chosen path back to empty and restores the default
                // label.
                toAddPath = "";
                description.setText(getResources().getString(R.string.editfor) + " \"" + nameTemplate + "\" " + getResources().getString(R.string.folder));
                return true;
            }
        });
        description.setText(getResources().getString(R.string.editfor) + " \"" + nameTemplate + "\" " + getResources().getString(R.string.folder));
        // A non-empty stored path replaces the default label with the path itself.
        if(!toAddPath.equals(""))
            description.setText(getResources().getString(R.string.selectedfedit) + " \"" +  toAddPath + "\"");
        editListener(dialog);
        dialog.show();
    }

    /**
     * Add overload: a new entry starts with no path and is appended to the end of each inner list
     * of folder position.
     */
    public void ShowFormatDialogue(final String nameTemplate, final int position)
    {
        toAddPath = "";
        TempFormatsArray = ListOfFormats.get(position);
        TempFoldersArray = ListOfFolders.get(position);
        TempPathsArray = ListOfPaths.get(position);
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.newformat))
                .customView(R.layout.add_newformat_dialog, true)
                .positiveText(getResources().getString(R.string.add))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MaterialEditText format = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
                        MaterialEditText folder = (MaterialEditText) dialog.getView().findViewById(R.id.materialedfolder);
                        ListOfFormats.get(position).add(format.getText().toString());
                        ListOfFolders.get(position).add(folder.getText().toString());
                        ListOfPaths.get(position).add(toAddPath);
                        // New entries always start selected.
                        ListOfSelected.get(position).add(true);
                        // TempFoldersArray is the same list as ListOfFolders.get(position), so
                        // size()-1 is the new row: with 2 entries before, it grows to 3 and row 2
                        // is notified.
                        secondalpha.notifyItemInserted(TempFoldersArray.size()-1);
                        dialog.dismiss();
                    }
                })
                .build();

        description = (TextView) dialog.getView().findViewById(R.id.textView7);
        ImageButton img = (ImageButton) dialog.getView().findViewById(R.id.imageButton2);
        final MainActivity context  = (MainActivity) getActivity();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FolderChooserDialog.Builder(context)
                        .chooseButton(R.string.md_choose_label)
                        .initialPath(Environment.getExternalStorageDirectory().getPath())
                        .tag("selectfolderforformatcaretaker")
                        .show();
            }
        });
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toAddPath = "";
                description.setText(getResources().getString(R.string.newformatfor) + " \"" + nameTemplate + "\" " + getResources().getString(R.string.folder));
                return true;
            }
        });

        description.setText(getResources().getString(R.string.newformatfor) + " \"" + nameTemplate + "\" " + getResources().getString(R.string.folder));
        // Disabled until both fields contain a character that is not whitespace.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        editListener(dialog);
        dialog.show();
    }


    /**
     * Opens the entry list for folder i and stops the folder list animation; the dismiss listener
     * starts it again.
     */
    public void onLongClickRecycler(int i)
    {
        ShowFormatsList(folders.get(i), i);
        caretakerAdapter.stopAnimation();
    }

    /**
     * Called with a chosen path: it shows the path in the open format dialog and sets the value
     * the next positive click stores.
     */
    public void UpdateDescr(String d)
    {
        description.setText(getResources().getString(R.string.selectedfedit) + " \"" +  d + "\"");
        toAddPath = d;
    }

    //enables the positive button only while both fields are not blank
    private void editListener(final MaterialDialog dialog)
    {
        // Both watchers run the same two-field check, so editing either field updates the button
        // state.
        final MaterialEditText met1 = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
        final MaterialEditText met2 = (MaterialEditText) dialog.getView().findViewById(R.id.materialedfolder);
        // Sets a one-character minimum on each field.
        met1.setMinCharacters(1);
        met2.setMinCharacters(1);
        met1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both fields are checked on every change; one blank field disables the button.
                if(!isWhitespace(met1.getText().toString()) && !isWhitespace(met2.getText().toString()))
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                else
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        met2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(!isWhitespace(met2.getText().toString()) && !isWhitespace(met1.getText().toString()))
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                else
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Returns true for an empty string or one made only of whitespace, and false for null or any
     * string with a visible character. Examples: "" gives true (the loop never runs), "  " gives
     * true, " a" gives false.
     */
    public static boolean isWhitespace(String s) {
        boolean whiteSpace = false;
        if (s != null) {
            whiteSpace = true;
            int strLength = s.length();
            for (int i = 0; i < strLength; i++) {
                if (Character.isWhitespace(s.charAt(i)))
                    whiteSpace = true;
                else {
                    whiteSpace = false;
                    break;
                }
            }
        }
        return whiteSpace;
    }

    /**
     * Edits row i of the folder recorded by the last ShowFormatsList call, passing that row's
     * current format, folder and path.
     */
    public void OnFormatDialogClick(int i)
    {
        ShowFormatDialogue(tempNameTemplate, currentF, i, ListOfFormats.get(currentF).get(i), ListOfFolders.get(currentF).get(i), ListOfPaths.get(currentF).get(i));
    }


    @Override
    public void onResume() {
        // The service is stopped whenever this screen comes to the front.
        Intent intent = new Intent(getContext(), S2FCaretakerWatchService.class);
        getContext().stopService(intent);
        super.onResume();
    }

    @Override
    public void onPause() {
        // With no folder flag set the service is stopped; otherwise it is started with all lists
        // attached, which go in as Serializable extras since ArrayList is Serializable.
        if(!booleans.contains(true))
        {
            Intent intent = new Intent(getContext(), S2FCaretakerWatchService.class);
            getContext().stopService(intent);
        }
        else {
            Intent intent = new Intent(getContext(), S2FCaretakerWatchService.class);
            intent.putExtra("ListOfFolders", ListOfFolders);
            intent.putExtra("ListOfFormats", ListOfFormats);
            intent.putExtra("ListOfPaths", ListOfPaths);
            intent.putExtra("ListOfSelected", ListOfSelected);
            intent.putExtra("booleans", booleans);
            intent.putExtra("folders", folders);
            intent.putExtra("MP3enable", enableMP3);
            intent.putExtra("JPGenable", enableJPG);
            intent.putExtra("MP3Prefs", prefsMP3);
            intent.putExtra("JPGPres", prefsJPG);
            // The secondary path is read from MainActivity at the moment of pausing.
            intent.putExtra("secondarypath", ((MainActivity)getActivity()).secondaryPath);
            getContext().startService(intent);
        }
        SharedPreferences.Editor editor = mSettings.edit();
        // The folder count is saved under "templatessizefdersc"; LoadSettings reads it first to
        // know how many folders follow.
        editor.putInt(APP_PREFERENCES_TEMPLATES + "sizefdersc", folders.size());
        editor.putBoolean("caretakertut", tutorialCaretaker);
        // Preference keys are built from prefix, folder index, "_", entry index and "fdersc". For
        // example, folder 2, entry 3 of the formats gives "formats2_3fdersc", and the count for
        // folder 2 is "formats2fdersc"; the "_" keeps folder 23's count apart. LoadSettings must
        // read back with exactly the same scheme.
        for(int i = 0; i < folders.size(); ++i)
        {
            // Name and flag of folder i; the flag uses the "bools" suffix instead of "fdersc".
            editor.putString(APP_PREFERENCES_TEMPLATES + i + "fdersc", folders.get(i));
            editor.putBoolean(APP_PREFERENCES_TEMPLATES + i + "bools", booleans.get(i));
            editor.putInt(APP_PREFERENCES_FORMATS + i + "fdersc", ListOfFormats.get(i).size());
            for(int j = 0; j < ListOfFormats.get(i).size(); ++j)
            {
                editor.putString(APP_PREFERENCES_FORMATS + i + "_" + j + "fdersc", ListOfFormats.get(i).get(j));
            }
            // Each inner list is saved with its own count, so LoadSettings rebuilds the four lists
            // independently and reads each one back with its own length.
            editor.putInt(APP_PREFERENCES_SELECTED + i + "fdersc", ListOfSelected.get(i).size());
            for(int j = 0; j < ListOfSelected.get(i).size(); ++j)
            {
                editor.putBoolean(APP_PREFERENCES_SELECTED + i + "_" + j + "fdersc", ListOfSelected.get(i).get(j));
            }
            editor.putInt(APP_PREFERENCES_FOLDERS + i + "fdersc", ListOfFolders.get(i).size());
            for(int j = 0; j < ListOfFolders.get(i).size(); ++j)
            {
                editor.putString(APP_PREFERENCES_FOLDERS + i + "_" + j + "fdersc", ListOfFolders.get(i).get(j));
            }
            editor.putInt(APP_PREFERENCES_PATHES + i + "fdersc", ListOfPaths.get(i).size());
            for(int j = 0; j < ListOfPaths.get(i).size(); ++j)
            {
                editor.putString(APP_PREFERENCES_PATHES + i + "_" + j + "fdersc", ListOfPaths.get(i).get(j));
            }
        }
        // apply() writes in the background, so onPause does not block.
        editor.apply();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Rebuilds every list from preferences, dropping whatever is in memory. Missing keys fall back
     * to count 0, empty string, flag false, and true for entry selected flags.
     */
    public void LoadSettings()
    {
        folders.clear();
        ListOfFolders.clear();
        ListOfFormats.clear();
        ListOfPaths.clear();
        ListOfSelected.clear();
        booleans.clear();
        // With no saved count this is 0, and all lists stay empty.
        int size = mSettings.getInt(APP_PREFERENCES_TEMPLATES + "sizefdersc", 0);
        for(int i = 0; i < size; ++i)
        {
            booleans.add(mSettings.getBoolean(APP_PREFERENCES_TEMPLATES + i + "bools", false));
            ListOfFolders.add(new ArrayList<String>());
            ListOfSelected.add(new ArrayList<Boolean>());
            ListOfFormats.add(new ArrayList<String>());
            ListOfPaths.add(new ArrayList<String>());
            // The inner lists for index i are added just before they are filled, so get(i) below
            // is valid.
            folders.add(mSettings.getString(APP_PREFERENCES_TEMPLATES + i + "fdersc", ""));
            int formatsize = mSettings.getInt(APP_PREFERENCES_FORMATS + i + "fdersc", 0);
            for(int j = 0; j < formatsize; ++j)
            {
                ListOfFormats.get(i).add(mSettings.getString(APP_PREFERENCES_FORMATS + i + "_" + j + "fdersc", ""));
            }
            int selectedsize = mSettings.getInt(APP_PREFERENCES_SELECTED + i + "fdersc", 0);
            for(int j = 0; j < selectedsize; ++j)
            {
                // A missing selected flag reads as true, the same default a new entry gets.
                ListOfSelected.get(i).add(mSettings.getBoolean(APP_PREFERENCES_SELECTED + i + "_" + j + "fdersc", true));
            }
            int folderssize = mSettings.getInt(APP_PREFERENCES_FOLDERS + i + "fdersc", 0);
            for(int j = 0; j < folderssize; ++j)
            {
                ListOfFolders.get(i).add(mSettings.getString(APP_PREFERENCES_FOLDERS + i + "_" + j + "fdersc", ""));
            }
            int pathessize = mSettings.getInt(APP_PREFERENCES_PATHES + i + "fdersc", 0);
            for(int j = 0; j < pathessize; ++j)
            {
                ListOfPaths.get(i).add(mSettings.getString(APP_PREFERENCES_PATHES + i + "_" + j + "fdersc", ""));
            }
        }
    }

    /**
     * Loads the MP3 and JPG switches from the default preferences and the two lists from a second
     * file. An item is kept only when its companion boolean is true: with sizeMP3 3 and flags
     * true, false, true, items 0 and 2 are kept.
     */
    public void getDatas() {
        SharedPreferences defaultSettings = PreferenceManager.getDefaultSharedPreferences(getContext());
        enableMP3 = defaultSettings.getBoolean("caretakermp3", false);
        enableJPG = defaultSettings.getBoolean("caretakerjpg", false);
        prefsMP3.clear();
        prefsJPG.clear();
        // This local shadows the class constant, and serves both as the file name and as the key
        // prefix, giving keys such as "setthingssizeMP3".
        String APP_PREFERENCES = "setthings";
        SharedPreferences mSettings1 = getContext().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Read from mSettings, the file onPause writes it to; the default true shows the tutorial
        // on first use.
        tutorialCaretaker = mSettings.getBoolean("caretakertut", true);
        int sizemp3 = mSettings1.getInt(APP_PREFERENCES + "sizeMP3", 0);
        int sizejpg = mSettings1.getInt(APP_PREFERENCES + "sizeJPG", 0);
        for(int i = 0; i < sizemp3; ++i)
        {
            if (mSettings1.getBoolean(APP_PREFERENCES + "sizeMP3B" + i, false)) {
                prefsMP3.add(mSettings1.getString(APP_PREFERENCES + "sizeMP3" + i, ""));
            }
        }
        for(int i = 0; i < sizejpg; ++i)
        {
            if (mSettings1.getBoolean(APP_PREFERENCES + "sizeJPGB" + i, false))
                prefsJPG.add(mSettings1.getString(APP_PREFERENCES + "sizeJPG" + i, ""));
        }

    }

    /**
     * Shows the prompt on the floating button only while the flag is set. Hiding it clears the
     * flag, which onPause then saves.
     */
    public void showTutorial()
    {
        if(tutorialCaretaker) {
            new MaterialTapTargetPrompt.Builder(getActivity())
                    .setTarget(getActivity().findViewById(R.id.fab_share))
                    .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                    .setPrimaryText(getResources().getString(R.string.slidenav))
                    .setSecondaryText(getResources().getString(R.string.caretaker))
                    .setOnHidePromptListener(new MaterialTapTargetPrompt.OnHidePromptListener() {
                        @Override
                        public void onHidePrompt(MotionEvent event, boolean tappedTarget) {
                            tutorialCaretaker = false;
                        }

                        @Override
                        public void onHidePromptComplete() {
                        }
                    })
                    .show();
        }
    }
}
