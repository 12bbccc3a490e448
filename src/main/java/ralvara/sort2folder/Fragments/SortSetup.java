/*
 * Keeps a list of sorting templates, lets the user add, edit and delete them through dialogs, and
 * saves them to SharedPreferences. Each template has a name plus rows of file format, folder name
 * and path, and a selected flag for each row. onStart builds the lists, either with defaults on
 * first run (FillAdapter then FillFormats) or from saved preferences (LoadSettings), and binds the
 * names through FormatsAdapter to the main RecyclerView; onPause writes everything back.
 * ShowFormatsList opens one template's rows and records currentF, tempNameTemplate and toHide,
 * which the format dialogs, OnFormatDialogClick and Reupdate read later. ReturnTemplates gathers
 * checked templates and their selected rows into three accumulating lists that the Return getters
 * expose.
 */
package ralvara.sort2folder.Fragments;

import ralvara.sort2folder.Adapters.FormatsAdapter;
import ralvara.sort2folder.Adapters.SelectFormatsAdapter;
import ralvara.sort2folder.MainActivity;
import ralvara.sort2folder.R;
import ralvara.sort2folder.RecyclerItemClickListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

/**
 * Also acts as the FolderChooserDialog callback; onFolderSelection updates the text in whichever
 * format dialog last set description.
 */
public class SortSetup extends Fragment implements FolderChooserDialog.FolderCallback {

    RecyclerView rv;
    SelectFormatsAdapter selectFormatsAdapter;
    /**
     * Template names in display order; the index here is the template position used by every other
     * template-level list.
     */
    ArrayList<String> TemplateNames;
    /**
     * One checked flag per template, parallel to TemplateNames; ReturnTemplates includes only
     * templates whose flag is true.
     */
    ArrayList<Boolean> fbools;
    FormatsAdapter formatAdapter = new FormatsAdapter(TemplateNames, fbools, getContext(), this);
    TextView description;
    MainActivity mainActivity;
    /**
     * Outer index is the template position, inner index is the row; the formats, folders, paths
     * and selected lists for a template are kept at equal length by every add and delete path
     * shown.
     */
    ArrayList<ArrayList<String>> ListOfFormats = new ArrayList<>();
    ArrayList<ArrayList<String>> ListOfFolders = new ArrayList<>();
    ArrayList<ArrayList<String>> ListOfPaths = new ArrayList<>();
    /**
     * Path for the row being added or edited; UpdateDescr sets it, a long press on the folder
     * button clears it, and the dialog's Add stores it.
     */
    String toAddPath;
    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(formatAdapter);
    AlphaInAnimationAdapter secondalpha = new AlphaInAnimationAdapter(formatAdapter);
    TextView nomsg, textView;
    SharedPreferences mSettings;
    /**
     * The most recent formats-list dialog, whose "no included" message Reupdate shows or hides.
     */
    MaterialDialog toHide;
    /**
     * Name and position of the template opened last by ShowFormatsList, read by
     * OnFormatDialogClick to open the edit dialog.
     */
    String tempNameTemplate;
    /**
     * In-memory only, so the tap-target prompt appears at most once per fragment instance.
     */
    boolean tutorial = true;
    ArrayList<ArrayList<Boolean>> ListOfSelected = new ArrayList<>();
    int currentF;
    /**
     * Persisted under "ISSHOWED"; while false, FillAdapter loads the built-in formats instead of
     * reading saved templates.
     */
    boolean isShowed = false;
    /**
     * Preference file name and key prefixes; the per-template and per-row keys built from them are
     * described on onPause.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_FORMATS = "formats";
    public static final String APP_PREFERENCES_TEMPLATES = "templates";
    public static final String APP_PREFERENCES_SELECTED = "selected";
    public static final String APP_PREFERENCES_FOLDERS = "folders";
    public static final String APP_PREFERENCES_PATHES = "pathes";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so its fields survive the
        // activity being recreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setup_activity, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mainActivity = ((MainActivity) getActivity());
        mSettings = getActivity().getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Read before FillAdapter, which picks defaults or saved data based on this flag.
        isShowed = mSettings.getBoolean("ISSHOWED", false);
        // Fresh lists are needed because FillAdapter appends the four default templates to them.
        fbools = new ArrayList<>();
        TemplateNames = new ArrayList<>();
        FillAdapter();

        textView = (TextView) getActivity().findViewById(R.id.textView);
        rv = (RecyclerView) getActivity().findViewById(R.id.rv1);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        rv.setLayoutManager(llm);

        // Built after FillAdapter so the adapter wraps the lists that were just filled.
        formatAdapter = new FormatsAdapter(TemplateNames, fbools, getContext(), this);
        alphaAdapter = new AlphaInAnimationAdapter(formatAdapter);
        alphaAdapter.setDuration(1200);
        // Animates every time an item is bound, not only the first time it appears.
        alphaAdapter.setFirstOnly(false);
        alphaAdapter.setInterpolator(new DecelerateInterpolator());

        rv.setAdapter(alphaAdapter);

        rv.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (fbools.get(position)) {

                        }

                    }
                })
        );

        // Turns off the list's own nested scrolling, so it scrolls together with its parent.
        rv.setNestedScrollingEnabled(false);
        final FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New-template dialog: typing a name and pressing Add creates an empty template
                // and opens its formats list right away.
                final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                        .title(getResources().getString(R.string.newtemplate))
                        .customView(R.layout.add_newtemp_dialog, true)
                        .positiveText(getResources().getString(R.string.add))
                        .negativeText(getResources().getString(R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                MaterialEditText met = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
                                String toAdd = met.getText().toString();
                                // Appends one entry to each template-level list so all of them
                                // keep the same length and index.
                                TemplateNames.add(toAdd);
                                fbools.add(false);
                                alphaAdapter.notifyItemInserted(TemplateNames.size() - 1);
                                ListOfFormats.add(new ArrayList<String>());
                                ListOfFolders.add(new ArrayList<String>());
                                ListOfPaths.add(new ArrayList<String>());
                                ListOfSelected.add(new ArrayList<Boolean>());
                                TempFoldersArray = new ArrayList<>();
                                TempFormatsArray = new ArrayList<>();
                                TempPathsArray = new ArrayList<>();
                                dialog.dismiss();
                                mainActivity.AddStatisticsLine(TemplateNames.size() - 1);
                                // Opens the new template at its index, size minus one, so the user
                                // can add formats at once.
                                ShowFormatsList(toAdd, TemplateNames.size() - 1);
                            }

                        })
                        .build();
                // Add stays disabled until editListener sees text that is not blank.
                dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.VISIBLE);
                editListener(dialog);
                dialog.getView().findViewById(R.id.materialed).setFocusableInTouchMode(true);
                dialog.getView().findViewById(R.id.materialed).requestFocus();
                dialog.getView().findViewById(R.id.materialed).setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Enter acts as Add only when the text is not blank; returning true
                        // consumes Enter either way, so it is never typed into the field.
                        if (event.getAction() == KeyEvent.ACTION_DOWN &&
                                keyCode == KeyEvent.KEYCODE_ENTER) {
                            MaterialEditText met = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
                            if (!isWhitespace(met.getText().toString()))
                                dialog.onClick(dialog.getActionButton(DialogAction.POSITIVE));
                            return true;
                        }
                        return false;
                    }
                });
                dialog.show();
            }

        });

        // Below API level KITKAT_WATCH the FAB is placed explicitly: right-aligned, below
        // card_view, with a 50dp negative top margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.BELOW, R.id.card_view);
            params.setMargins(dpToPx(0), dpToPx(-50), dpToPx(fab.getRight()), fab.getBottom());
            fab.setLayoutParams(params);
        }


    }

    /**
     * Saves all templates to preferences. Each count goes under prefix+i and each entry under
     * prefix+i+"_"+j. For example, template 1's format row 2 goes under "formats1_2", and its
     * format count under "formats1"; the "_" keeps template 12's count apart.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor editor = mSettings.edit();
        // Template count, read back by LoadSettings as the number of templates to rebuild.
        editor.putInt("templatessize", TemplateNames.size());
        for (int i = 0; i < TemplateNames.size(); i++) {
            editor.putString(APP_PREFERENCES_TEMPLATES + i, TemplateNames.get(i));
            editor.putInt(APP_PREFERENCES_FORMATS + i, ListOfFormats.get(i).size());
            for (int j = 0; j < ListOfFormats.get(i).size(); j++) {
                editor.putString(APP_PREFERENCES_FORMATS + i + "_" + j, ListOfFormats.get(i).get(j));
            }
            editor.putInt(APP_PREFERENCES_SELECTED + i, ListOfSelected.get(i).size());
            for (int j = 0; j < ListOfSelected.get(i).size(); j++) {
                editor.putBoolean(APP_PREFERENCES_SELECTED + i + "_" + j, ListOfSelected.get(i).get(j));
            }
            editor.putInt(APP_PREFERENCES_FOLDERS + i, ListOfFolders.get(i).size());
            for (int j = 0; j < ListOfFolders.get(i).size(); j++) {
                editor.putString(APP_PREFERENCES_FOLDERS + i + "_" + j, ListOfFolders.get(i).get(j));
            }
            editor.putInt(APP_PREFERENCES_PATHES + i, ListOfPaths.get(i).size());
            for (int j = 0; j < ListOfPaths.get(i).size(); j++) {
                editor.putString(APP_PREFERENCES_PATHES + i + "_" + j, ListOfPaths.get(i).get(j));
            }
        }
        // Saves the first-run flag, so the next onStart reloads these values instead of the
        // defaults.
        editor.putBoolean("ISSHOWED", isShowed);
        // apply writes asynchronously, so onPause does not wait for the disk.
        editor.apply();
    }

    /**
     * Rebuilds every list from the keys onPause writes. It clears them first, which replaces the
     * four defaults FillAdapter has just added. Missing keys give a count of 0, an empty string,
     * or true for a selected flag. For example, "templatessize" = 2 and "formats1" = 3 rebuild two
     * templates, and the second one gets the formats at "formats1_0" to "formats1_2".
     */
    public void LoadSettings() {
        TemplateNames.clear();
        ListOfFolders.clear();
        ListOfFormats.clear();
        ListOfPaths.clear();
        ListOfSelected.clear();
        fbools.clear();

        int size = mSettings.getInt("templatessize", 0);
        for (int i = 0; i < size; i++) {
            // Adds one entry to each template-level list before filling it, so get(i) below is
            // valid.
            fbools.add(false);
            ListOfFolders.add(new ArrayList<String>());
            ListOfSelected.add(new ArrayList<Boolean>());
            ListOfFormats.add(new ArrayList<String>());
            ListOfPaths.add(new ArrayList<String>());
            TemplateNames.add(mSettings.getString(APP_PREFERENCES_TEMPLATES + i, ""));
            // Registers one statistics line per loaded template, at its own index.
            mainActivity.AddStatisticsLine(i);

            int formatsize = mSettings.getInt(APP_PREFERENCES_FORMATS + i, 0);
            for (int j = 0; j < formatsize; j++) {
                ListOfFormats.get(i).add(mSettings.getString(APP_PREFERENCES_FORMATS + i + "_" + j, ""));
            }
            int selectedsize = mSettings.getInt(APP_PREFERENCES_SELECTED + i, 0);
            for (int j = 0; j < selectedsize; j++) {

                // A missing flag counts as selected, which matches the default that new rows get.
                ListOfSelected.get(i).add(mSettings.getBoolean(APP_PREFERENCES_SELECTED + i + "_" + j, true));
            }
            int folderssize = mSettings.getInt(APP_PREFERENCES_FOLDERS + i, 0);
            for (int j = 0; j < folderssize; j++) {
                ListOfFolders.get(i).add(mSettings.getString(APP_PREFERENCES_FOLDERS + i + "_" + j, ""));
            }
            int pathessize = mSettings.getInt(APP_PREFERENCES_PATHES + i, 0);
            for (int j = 0; j < pathessize; j++) {
                ListOfPaths.get(i).add(mSettings.getString(APP_PREFERENCES_PATHES + i + "_" + j, ""));
            }
        }
    }

    /**
     * setMinCharacters(1) turns on the field's own minimum-length hint; the listener enables the
     * positive button only while the text is not blank, checked on every change.
     */
    private void editListener(final MaterialDialog dialog) {
        final MaterialEditText met = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
        met.setMinCharacters(1);
        met.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isWhitespace(met.getText().toString())) {
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                } else {
                    dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });
    }

    /**
     * Converts a dp value to pixels for the current screen density, truncated toward zero. At
     * density 2.0, dpToPx(-50) returns -100.
     */
    private int dpToPx(int sizeInDP) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP, getResources().getDisplayMetrics());
        return pixels;
    }

    /**
     * Returns true when every character is whitespace, so both "  " and "" give true because the
     * loop finds no other character. It returns false for null and as soon as any non-whitespace
     * character appears, for example " a".
     */
    public static boolean isWhitespace(String str) {
        boolean result = false;
        if (str != null) {
            int length = str.length();
            for (int i = 0; i < length; i++) {
                if (Character.isWhitespace(str.charAt(i))) {
                    continue;
                } else {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }


    /**
     * Adds the four built-in templates with empty row lists and unchecked flags, and registers one
     * statistics line for each, all at index 0. It then fills in the default formats on first run,
     * or replaces everything with the saved data.
     */
    public void FillAdapter() {
        TemplateNames.add("Music");
        TemplateNames.add("Images");
        TemplateNames.add("Videos");
        TemplateNames.add("Texts");
        mainActivity.AddStatisticsLine(0);
        mainActivity.AddStatisticsLine(0);
        mainActivity.AddStatisticsLine(0);
        mainActivity.AddStatisticsLine(0);
        ListOfFormats.add(new ArrayList<String>());
        ListOfFormats.add(new ArrayList<String>());
        ListOfFormats.add(new ArrayList<String>());
        ListOfFormats.add(new ArrayList<String>());
        ListOfSelected.add(new ArrayList<Boolean>());
        ListOfSelected.add(new ArrayList<Boolean>());
        ListOfSelected.add(new ArrayList<Boolean>());
        ListOfSelected.add(new ArrayList<Boolean>());
        ListOfFolders.add(new ArrayList<String>());
        ListOfFolders.add(new ArrayList<String>());
        ListOfFolders.add(new ArrayList<String>());
        ListOfFolders.add(new ArrayList<String>());
        ListOfPaths.add(new ArrayList<String>());
        ListOfPaths.add(new ArrayList<String>());
        ListOfPaths.add(new ArrayList<String>());
        ListOfPaths.add(new ArrayList<String>());
        fbools.add(false);
        fbools.add(false);
        fbools.add(false);
        fbools.add(false);
        if (!isShowed) {
            FillFormats();
            // Set here and saved in onPause, so later starts take the LoadSettings branch.
            isShowed = true;
        } else
            LoadSettings();
    }

    /**
     * Default rows for the four built-in templates: 5, 5, 4 and 1 formats. Each row gets an empty
     * folder, an empty path and a selected flag of true, so the four row lists of each template
     * stay equal in length.
     */
    private void FillFormats() {
        ListOfFormats.get(0).add("mp3");
        ListOfFormats.get(0).add("wav");
        ListOfFormats.get(0).add("flac");
        ListOfFormats.get(0).add("ogg");
        ListOfFormats.get(0).add("wma");
        ListOfFolders.get(0).add("");
        ListOfFolders.get(0).add("");
        ListOfFolders.get(0).add("");
        ListOfFolders.get(0).add("");
        ListOfFolders.get(0).add("");
        ListOfPaths.get(0).add("");
        ListOfPaths.get(0).add("");
        ListOfPaths.get(0).add("");
        ListOfPaths.get(0).add("");
        ListOfPaths.get(0).add("");
        ListOfSelected.get(0).add(true);
        ListOfSelected.get(0).add(true);
        ListOfSelected.get(0).add(true);
        ListOfSelected.get(0).add(true);
        ListOfSelected.get(0).add(true);

        ListOfFormats.get(1).add("jpg");
        ListOfFormats.get(1).add("png");
        ListOfFormats.get(1).add("jpeg");
        ListOfFormats.get(1).add("bmp");
        ListOfFormats.get(1).add("gif");
        ListOfFolders.get(1).add("");
        ListOfFolders.get(1).add("");
        ListOfFolders.get(1).add("");
        ListOfFolders.get(1).add("");
        ListOfFolders.get(1).add("");
        ListOfPaths.get(1).add("");
        ListOfPaths.get(1).add("");
        ListOfPaths.get(1).add("");
        ListOfPaths.get(1).add("");
        ListOfPaths.get(1).add("");
        ListOfSelected.get(1).add(true);
        ListOfSelected.get(1).add(true);
        ListOfSelected.get(1).add(true);
        ListOfSelected.get(1).add(true);
        ListOfSelected.get(1).add(true);


        ListOfFormats.get(2).add("avi");
        ListOfFormats.get(2).add("mpeg4");
        ListOfFormats.get(2).add("mp4");
        ListOfFormats.get(2).add("3gp");
        ListOfFolders.get(2).add("");
        ListOfFolders.get(2).add("");
        ListOfFolders.get(2).add("");
        ListOfFolders.get(2).add("");
        ListOfPaths.get(2).add("");
        ListOfPaths.get(2).add("");
        ListOfPaths.get(2).add("");
        ListOfPaths.get(2).add("");
        ListOfSelected.get(2).add(true);
        ListOfSelected.get(2).add(true);
        ListOfSelected.get(2).add(true);
        ListOfSelected.get(2).add(true);


        ListOfFormats.get(3).add("txt");
        ListOfFolders.get(3).add("");
        ListOfPaths.get(3).add("");
        ListOfSelected.get(3).add(true);


    }

    /**
     * Edit variant. formats, folders and paths are the current values of row row in template
     * position, which is also what fills the fields.
     */
    public void ShowFormatDialogue(final String nameTemplate, final int position, final int row, String formats, String folders, String paths) {
        // Starts from the row's current path, so saving without picking a folder keeps the old
        // path.
        toAddPath = paths;
        // These refer to the template's own lists, not copies, so changes through either name show
        // in both.
        TempFormatsArray = ListOfFormats.get(position);
        TempFoldersArray = ListOfFolders.get(position);
        TempPathsArray = ListOfPaths.get(position);

        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.edit))
                .customView(R.layout.add_newformat_dialog, true)
                .positiveText(getResources().getString(R.string.add))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MaterialEditText format = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
                        MaterialEditText folder = (MaterialEditText) dialog.getView().findViewById(R.id.materialedfolder);
                        // The row tapped in OnFormatDialogClick, even when an earlier row has the
                        // same format text.
                        ListOfFormats.get(position).set(row, format.getText().toString());
                        // The selected flag is left as it is, so editing a row does not change
                        // whether it is included.
                        ListOfFolders.get(position).set(row, folder.getText().toString());
                        ListOfPaths.get(position).set(row, toAddPath);
                        // secondalpha is the adapter that the last ShowFormatsList built, so the
                        // changed row refreshes in that dialog.
                        secondalpha.notifyItemChanged(row);
                        dialog.dismiss();
                        // Hides the "no included" message on toHide, which ShowFormatsList must
                        // have set before.
                        Reupdate(true);
                    }
                })
                .build();
        MaterialEditText format = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
        final MaterialEditText folder = (MaterialEditText) dialog.getView().findViewById(R.id.materialedfolder);
        // Fills the fields with the row's current values so the user edits them rather than
        // retyping.
        format.setText(formats);
        folder.setText(folders);
        description = (TextView) dialog.getView().findViewById(R.id.textView7);
        final ImageButton img = (ImageButton) dialog.getView().findViewById(R.id.imageButton2);
        final MainActivity context = (MainActivity) getActivity();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the folder chooser at the external storage root; the chosen folder is
                // reported through the FolderChooserDialog callback.
                new FolderChooserDialog.Builder(context)
                        .chooseButton(R.string.md_choose_label)
                        .initialPath(Environment.getExternalStorageDirectory().getPath())
                        .tag("selectfolderforformat")
                        .show();

            }
        });
        // A long press clears the chosen path and puts the description back to its default text.
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toAddPath = "";
                description.setText(getResources().getString(R.string.editfor) + " \"" + nameTemplate + "\" " + getResources().getString(R.string.newformatfortemplate));
                return true;
            }
        });
        description.setText(getResources().getString(R.string.editfor) + " \"" + nameTemplate + "\" " + getResources().getString(R.string.newformatfortemplate));
        // When the row already has a path, the description shows that path instead of the default
        // text.
        if (!toAddPath.equals(""))
            description.setText(getResources().getString(R.string.selectedfedit) + " \"" + toAddPath + "\"");
        editListener(dialog);
        dialog.show();
    }

    /**
     * Pointed by both ShowFormatDialogue variants at the open template's lists; the new-template
     * dialog resets them to empty lists.
     */
    ArrayList<String> TempFormatsArray = new ArrayList<>();
    ArrayList<String> TempFoldersArray = new ArrayList<>();
    ArrayList<String> TempPathsArray = new ArrayList<>();


    public void ShowFormatDialogue(final String nameTemplate, final int position) {
        // A new row has no path unless one is picked before pressing Add.
        toAddPath = "";
        TempFormatsArray = ListOfFormats.get(position);
        TempFoldersArray = ListOfFolders.get(position);
        TempPathsArray = ListOfPaths.get(position);
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title(getResources().getString(R.string.newformat))
                .customView(R.layout.add_newformat_dialog, true)
                .positiveText(getResources().getString(R.string.add))
                .negativeText(getResources().getString(R.string.cancel))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        MaterialEditText format = (MaterialEditText) dialog.getView().findViewById(R.id.materialed);
                        MaterialEditText folder = (MaterialEditText) dialog.getView().findViewById(R.id.materialedfolder);
                        // Appends one entry to each of the four row lists, so the row index stays
                        // aligned across them.
                        ListOfFormats.get(position).add(format.getText().toString());
                        ListOfFolders.get(position).add(folder.getText().toString());
                        ListOfPaths.get(position).add(toAddPath);
                        ListOfSelected.get(position).add(true);
                        // TempFoldersArray is the same list that was just appended to, so its size
                        // minus one is the new row's index; for example, 5 rows become 6 and index
                        // 5 is notified.
                        secondalpha.notifyItemInserted(TempFoldersArray.size() - 1);
                        dialog.dismiss();
                        Reupdate(true);
                    }
                })
                .build();

        description = (TextView) dialog.getView().findViewById(R.id.textView7);
        final ImageButton img = (ImageButton) dialog.getView().findViewById(R.id.imageButton2);
        final MainActivity context = (MainActivity) getActivity();
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FolderChooserDialog.Builder(context)
                        .chooseButton(R.string.md_choose_label)
                        .initialPath(Environment.getExternalStorageDirectory().getPath())
                        .tag("selectfolderforformat")
                        .show();

            }
        });
        img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toAddPath = "";
                description.setText(getResources().getString(R.string.newformatfor) + " \"" + nameTemplate + "\" " + getResources().getString(R.string.newformatfortemplate));
                return true;
            }
        });

        description.setText(getResources().getString(R.string.newformatfor) + " \"" + nameTemplate + "\" " + getResources().getString(R.string.newformatfortemplate));
        // Add starts disabled because the format field is empty; editListener enables it once text
        // is typed.
        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
        editListener(dialog);
        dialog.show();
    }

    public void ShowFormatsList(final String nameTemplate, final int position) {
        // Stored so OnFormatDialogClick can later open the edit dialog for this template.
        currentF = position;
        tempNameTemplate = nameTemplate;

        // The adapter gets the template's own row lists, so changes made by the format dialogs
        // show in it directly.
        selectFormatsAdapter = new SelectFormatsAdapter(ListOfFolders.get(position), ListOfFormats.get(position), ListOfPaths.get(position), getContext(), this, ListOfSelected.get(position));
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
                        // Removes the template at this position from all six template-level lists
                        // and its statistics line, so the later templates shift down one index and
                        // stay aligned.
                        ListOfFormats.remove(position);
                        ListOfFolders.remove(position);
                        ListOfPaths.remove(position);
                        ListOfSelected.remove(position);
                        fbools.remove(position);
                        TemplateNames.remove(position);
                        mainActivity.RemoveStatisticsLine(position);
                        alphaAdapter.notifyItemRemoved(position);
                        dialog.dismiss();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ShowFormatDialogue(nameTemplate, position);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        RecyclerView recyclerView = (RecyclerView) dialog.getView().findViewById(R.id.rv);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                })
        );

        // A new wrapper is built for each list dialog; the format dialogs notify this wrapper
        // through secondalpha.
        secondalpha = new AlphaInAnimationAdapter(selectFormatsAdapter);
        secondalpha.setDuration(1200);
        secondalpha.setFirstOnly(false);
        secondalpha.setInterpolator(new DecelerateInterpolator());
        secondalpha.notifyDataSetChanged();
        // The "no included" message stays visible only when the template has no formats.
        if (ListOfFormats.get(position).size() > 0)
            dialog.getView().findViewById(R.id.noincludedmsg).setVisibility(View.INVISIBLE);
        recyclerView.setAdapter(secondalpha);
        // Stored so that Reupdate, called from the format dialogs, can reach this dialog's
        // message.
        toHide = dialog;
        dialog.show();
    }

    /**
     * Adds a line with the chosen folder's path to the current format dialog's description.
     */
    @Override
    public void onFolderSelection(@NonNull FolderChooserDialog dialog, @NonNull File folder) {
        description.setText(description.getText() + "\n" + getResources().getString(R.string.selectedfedit) + " \"" + folder.getPath() + "\"");
    }

    /**
     * Shows the chosen path and stores it as toAddPath, which the next Add or edit save writes to
     * the row.
     */
    public void UpdateDescr(String text) {
        description.setText(getResources().getString(R.string.selectedfedit) + " \"" + text + "\"");
        toAddPath = text;
    }

    /**
     * Opens the formats list for the template that was long-pressed in the main list.
     */
    public void OnLongItemClick(int position) {
        ShowFormatsList(TemplateNames.get(position), position);
    }

    /**
     * Here position is a row inside the template that ShowFormatsList opened last (currentF); the
     * row's current values fill the edit dialog.
     */
    public void OnFormatDialogClick(int position) {
        ShowFormatDialogue(tempNameTemplate, currentF, position, ListOfFormats.get(currentF).get(position), ListOfFolders.get(currentF).get(position), ListOfPaths.get(currentF).get(position));
    }

    /**
     * Results that ReturnTemplates fills: one inner list per checked template, in the same order
     * as the names it returns.
     */
    ArrayList<ArrayList<String>> formatsArraysToReturn = new ArrayList<>();
    ArrayList<ArrayList<String>> foldersArraysToReturn = new ArrayList<>();
    ArrayList<ArrayList<String>> pathesArraysToReturn = new ArrayList<>();

    /**
     * Returns the names of checked templates and appends each one's selected rows to the three
     * result lists. For example, with fbools [true, false], formats [mp3, wav] and selected [true,
     * false] for template 0, it returns [name0] and adds [mp3] to formatsArraysToReturn. The
     * result lists are not cleared here, so results from earlier calls stay unless
     * ClearOldArraysToReturn runs first.
     */
    public ArrayList<String> ReturnTemplates() {
        ArrayList<String> arraytoReturn = new ArrayList<>();
        for (int i = 0; i < TemplateNames.size(); i++) {
            if (fbools.get(i)) {
                ArrayList<String> tempArrayF = new ArrayList<>();
                ArrayList<String> tempArrayFo = new ArrayList<>();
                ArrayList<String> tempArrayP = new ArrayList<>();
                arraytoReturn.add(TemplateNames.get(i));
                for (int j = 0; j < ListOfFormats.get(i).size(); j++) {
                    // Skips rows whose flag is false, keeping the format, folder and path for each
                    // kept row at the same index.
                    if (ListOfSelected.get(i).get(j)) {
                        tempArrayF.add(ListOfFormats.get(i).get(j));
                        tempArrayFo.add(ListOfFolders.get(i).get(j));
                        tempArrayP.add(ListOfPaths.get(i).get(j));
                    }
                }
                formatsArraysToReturn.add(tempArrayF);
                foldersArraysToReturn.add(tempArrayFo);
                pathesArraysToReturn.add(tempArrayP);
            }
        }
        return arraytoReturn;
    }

    public ArrayList<ArrayList<String>> ReturnFormats() {
        return formatsArraysToReturn;
    }

    public ArrayList<ArrayList<String>> ReturnFolders() {
        return foldersArraysToReturn;
    }

    public ArrayList<ArrayList<String>> ReturnPathes() {
        return pathesArraysToReturn;
    }


    /**
     * Empties the three result lists so the next ReturnTemplates call starts fresh.
     */
    public void ClearOldArraysToReturn() {
        formatsArraysToReturn.clear();
        foldersArraysToReturn.clear();
        pathesArraysToReturn.clear();
    }

    /**
     * false shows the "no included" message and true hides it, on the dialog last opened by
     * ShowFormatsList.
     */
    public void Reupdate(boolean ishide) {
        if (!ishide)
            toHide.getView().findViewById(R.id.noincludedmsg).setVisibility(View.VISIBLE);
        else
            toHide.getView().findViewById(R.id.noincludedmsg).setVisibility(View.INVISIBLE);
    }

    /**
     * true shows the FAB and false hides it, using the FAB's own show and hide animations.
     */
    public void FabAnimation(boolean b) {
        FloatingActionButton fab = (FloatingActionButton) getActivity().findViewById(R.id.fab);
        if (b) {
            fab.show();
        } else
            fab.hide();
    }

    /**
     * Returns the list field itself, so a caller sees later changes and its own changes affect
     * this fragment.
     */
    public ArrayList<String> getTemplateNames() {
        return TemplateNames;
    }

    /**
     * Points a tap-target prompt at the FAB the first time it is called on this instance, then
     * turns the flag off.
     */
    public void ShowTutorial() {
        if (tutorial) {
            new MaterialTapTargetPrompt.Builder(getActivity())
                    .setTarget(getActivity().findViewById(R.id.fab))
                    .setBackgroundColour(getResources().getColor(R.color.colorPrimary))
                    .setPrimaryText(getResources().getString(R.string.slide222))
                    .setSecondaryText(getResources().getString(R.string.slide2222))
                    .show();
            tutorial = false;
        }
    }
}
