/*
 * Lets the user review the chosen folders and file-format entries, then scans those folders on a
 * background thread and collects the matching files together with where each should be sorted.
 * Callers feed it state first: MakeFoldersInfo sets the root folders, MakeInfo the template names,
 * and MakeFormatsInfo the per-template nested lists, which FillFullFormatsList flattens into four
 * index-aligned lists. The search button starts startSearch on a daemon thread. That method
 * touches views only through Handler posts and fills the parallel result lists finalpathes,
 * finalfolders and finaltopathes, plus per-folder groups in showfileslist and showfolderslist. Two
 * queue dialogs show the current folders and formats and refresh the summary labels when they
 * close.
 */
package ralvara.sort2folder.Fragments;

import ralvara.sort2folder.Adapters.showSelectedFoldersAdapter;
import ralvara.sort2folder.Adapters.showSelectedFormatsAdapter;
import ralvara.sort2folder.Directory2;
import ralvara.sort2folder.MainActivity;
import ralvara.sort2folder.R;
import ralvara.sort2folder.RecyclerItemClickListener;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.apache.tools.ant.DirectoryScanner;

public class SearchFiles extends Fragment {
    /**
     * Root folders to search, replaced by a copy in MakeFoldersInfo; it stays null until that
     * runs, and the search button reads its size.
     */
    public ArrayList<String> PathFoldersSys;
    public ArrayList<String> defaultFolders = new ArrayList<>();
    /**
     * One list of matched file paths per entry of showfolderslist, at the same index; folders with
     * no matches are dropped from both at the end of startSearch.
     */
    public ArrayList<ArrayList<String>> showfileslist = new ArrayList<>();
    public ArrayList<String> showfolderslist = new ArrayList<>();
    ArrayList<ArrayList<String>> formats;
    ArrayList<String> templnames;
    ArrayList<ArrayList<String>> folders;
    ArrayList<ArrayList<String>> pathes;

    boolean isSearching = false;
    /**
     * Passed to the formats queue adapter alongside the format list.
     */
    ArrayList<Integer> founded = new ArrayList<>();
    ProgressBar folderlinearprogress;
    ProgressBar formatlinearprogress;
    /**
     * These four lists are index-aligned, so index i describes one format entry: its pattern,
     * target folder name, destination path and owning template name; RemoveFormat and ClearOldStat
     * change all four together.
     */
    ArrayList<String> fullformatlist = new ArrayList<>();
    ArrayList<String> fullfolderslist = new ArrayList<>();
    ArrayList<String> fullpatheslist = new ArrayList<>();
    ArrayList<String> fulltempllist = new ArrayList<>();
    /**
     * Filled only through AddToRemoved; ClearOldStat leaves it untouched.
     */
    ArrayList<String> removedfromflist = new ArrayList<>();
    /**
     * Every folder actually scanned: each root, then its subfolders when inside-folder search is
     * on.
     */
    public final ArrayList<String> includedfolders = new ArrayList<>();
    /**
     * finalpathes, finalfolders and finaltopathes grow together, one entry per matched file, so
     * index k gives a file, its target folder and its destination path.
     */
    public final ArrayList<String> finalpathes = new ArrayList<>();
    public final ArrayList<String> finalfolders = new ArrayList<>();
    ArrayList<String> tags;
    public final ArrayList<String> finaltopathes = new ArrayList<>();
    /**
     * Index of the root folder being processed during a search; -1 when idle, reset by the final
     * UI post of startSearch.
     */
    private int Current = -1;
    private int CurrentFile = -1;
    /**
     * Built before any folders are set; ShowFolderQueue replaces it with an adapter over the
     * current PathFoldersSys.
     */
    showSelectedFoldersAdapter selectedFoldersAdapter = new showSelectedFoldersAdapter(PathFoldersSys, Current, getContext(), this);
    showSelectedFormatsAdapter showSelectedFormatsAdapter = new showSelectedFormatsAdapter(PathFoldersSys, founded, CurrentFile, getContext(), this);
    FoldersBrowser foldersBrowser;
    AlphaInAnimationAdapter folderalpha = new AlphaInAnimationAdapter(selectedFoldersAdapter);
    AlphaInAnimationAdapter formatalpha = new AlphaInAnimationAdapter(showSelectedFormatsAdapter);
    MaterialDialog toHide;
    String toText;
    Boolean isinsidefolders;
    TextView selectedFoldersTextMain, selectedFoldersText, selectedFormatsMain, selectedFormats, selectedTemplates;
    Button setInside;
    FloatingActionButton searchButton;
    Button showFoldersQueue, showFilesQueue;
    /**
     * Passed to startSearch, so the worker's UI posts run on this handler's looper; messages
     * carrying a "folder" string show the subfolder just found.
     */
    Handler handleFolder = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String curfolder = msg.getData().getString("folder");

            selectedFoldersText.setText(curfolder);
            selectedFoldersTextMain.setText(getResources().getString(R.string.subfolderfound));
        }
    };
    /**
     * Shows the "format" string of incoming messages; startSearch also posts the per-format
     * progress updates through it.
     */
    Handler handleFormat = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            String curfolder = msg.getData().getString("format");
            selectedFormats.setText(curfolder);

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its lists and handlers, across configuration changes, so a
        // running search keeps its target.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.search_activity_new, container, false);

    }

    @Override
    public void onStart() {

        // Views are looked up from the activity on every start, so these fields always point at
        // the current layout.
        selectedTemplates = (TextView) getActivity().findViewById(R.id.textView30);


        selectedFoldersTextMain = (TextView) getActivity().findViewById(R.id.textView22);
        selectedFormatsMain = (TextView) getActivity().findViewById(R.id.textView24);

        selectedFoldersText = (TextView) getActivity().findViewById(R.id.textView23);
        selectedFormats = (TextView) getActivity().findViewById(R.id.textView25);

        setInside = (Button) getActivity().findViewById(R.id.button4);
        setInside.setOnClickListener(new View.OnClickListener() {
            // The activity is captured once, when the listener is created.
            MainActivity context = (MainActivity) getActivity();

            @Override
            public void onClick(View view) {

                // Flips the activity flag and the local isinsidefolders together so both stay in
                // step, then asks the activity to refresh the browser fragment.
                if(context.isInsideFoldersEnabled)
                {
                    isinsidefolders = false;
                    setInside.setText(getResources().getString(R.string.searchenabledl));
                    setInside.setTextColor(Color.parseColor("#F44336"));
                    context.isInsideFoldersEnabled = false;
                    context.updateBrowserFr();
                }
                else
                {
                    isinsidefolders = true;
                    setInside.setText(getResources().getString(R.string.searchdisabled1));
                    setInside.setTextColor(Color.parseColor("#4CAF50"));
                    context.isInsideFoldersEnabled = true;
                    context.updateBrowserFr();
                }

            }
        });


        searchButton = (FloatingActionButton) getActivity().findViewById(R.id.search_button);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search needs at least one root folder and one format entry; otherwise the
                // click does nothing.
                if (PathFoldersSys.size() != 0 && fullformatlist.size() != 0) {
                    // Hides the button and disables the inside-folders toggle so neither a second
                    // search nor a mode change can start mid-scan; the final post of startSearch
                    // restores them.
                    searchButton.setClickable(false);
                    searchButton.hide();
                    setInside.setEnabled(false);
                    setInside.setAlpha(0.5f);
                    setParams(searchButton);

                    ButtonBackChange(false);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            startSearch(handleFolder);


                        }
                    };

                    // As a daemon, the scan thread does not keep the process alive on its own.
                    Thread td = new Thread(runnable);
                    td.setDaemon(true);
                    td.start();
                }


            }
        });
        showFoldersQueue = (Button) getActivity().findViewById(R.id.showFoldersQueue);
        showFoldersQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFolderQueue();
            }
        });
        showFilesQueue = (Button) getActivity().findViewById(R.id.showFilesQueue);
        showFilesQueue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFormatsQueue();
            }
        });
        folderlinearprogress = (ProgressBar) getActivity().findViewById(R.id.progressBar4);
        formatlinearprogress = (ProgressBar) getActivity().findViewById(R.id.progressBar5);

        // Below API 20 the FAB is placed by hand: aligned right, below card_view, and pulled up by
        // a negative 50dp top margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.BELOW, R.id.card_view);
            params.setMargins(dpToPx(0), dpToPx(-50), dpToPx(searchButton.getRight()), searchButton.getBottom());
            searchButton.setLayoutParams(params);
        }

        super.onStart();
    }

    /**
     * Builds the label by joining names with ", ", e.g. ["Docs","Music"] gives the selected prefix
     * followed by "Docs, Music"; with an empty list only the prefix is shown.
     */
    public void MakeInfo(ArrayList<String> templNames) {
        String toText = getResources().getString(R.string.selected) + " ";

        for (int i = 0; i < templNames.size(); i++) {
            if (i > 0) {
                toText = toText + ", " + templNames.get(i);
            }

            if (i == 0) {
                toText = toText + templNames.get(i);
            }
        }

        // FillFullFormatsList reads this copy, using the group index to get the template name.
        templnames = new ArrayList<>(templNames);

        selectedTemplates.setText(toText);

    }

    /**
     * Copies only the outer lists, so the inner lists are still shared with the caller; the three
     * arguments must have the same shape, because FillFullFormatsList walks them with the same i
     * and j.
     */
    public void MakeFormatsInfo(ArrayList<ArrayList<String>> formatNames, ArrayList<ArrayList<String>> folders, ArrayList<ArrayList<String>> pathes) {

        formats = new ArrayList<>(formatNames);
        this.folders = new ArrayList<>(folders);
        this.pathes = new ArrayList<>(pathes);


    }

    /**
     * With folders, the label shows the count and the last folder added; with none, it shows the
     * empty-state text. Either way, the progress bars are reset and dimmed.
     */
    public void MakeFoldersInfo(ArrayList<String> selectedFolders) {

        PathFoldersSys = new ArrayList<>(selectedFolders);

        if (PathFoldersSys.size() != 0) {
            selectedFoldersTextMain.setText("Folders" + " " + "(" + PathFoldersSys.size() + ")");
            selectedFoldersText.setText(getResources().getString(R.string.lastchoosed) + " " + PathFoldersSys.get(PathFoldersSys.size() - 1));
        } else {
            selectedFoldersTextMain.setText(getResources().getString(R.string.folders));
            selectedFoldersText.setText(getResources().getString(R.string.nofoldersselect));
        }
        folderlinearprogress.setProgress(0);
        formatlinearprogress.setMax(0);
        folderlinearprogress.setAlpha(0.15f);
        formatlinearprogress.setAlpha(0.15f);
    }

    /**
     * The summary comes from fullformatlist, not from the argument, so it reflects any removals
     * made in the queue dialog.
     */
    public void MakeFormatsInfo1(ArrayList<String> formatNames) {

        if (fullformatlist.size() != 0) {
            selectedFormatsMain.setText(getResources().getString(R.string.formats) + " " + "(" + fullformatlist.size() + ")");
            selectedFormats.setText(getResources().getString(R.string.lastchoosed) + " " + fullformatlist.get(fullformatlist.size() - 1));
        } else {
            selectedFormatsMain.setText(getResources().getString(R.string.formats));
            selectedFormats.setText(getResources().getString(R.string.noformatsselect));
        }
    }

    /**
     * Rebuilds the adapter over the current folders and highlight index. The dialog's dismiss
     * listener reruns MakeFoldersInfo so the labels match any changes made in the dialog.
     */
    public void ShowFolderQueue() {

        selectedFoldersAdapter = new showSelectedFoldersAdapter(PathFoldersSys, Current, getContext(), this);
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title("Folders queue")
                .customView(R.layout.add_new_formats_dialog, false)
                .positiveText("Back")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })

                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        MakeFoldersInfo(PathFoldersSys);

                    }
                })
                .build();

        RecyclerView recyclerView = (RecyclerView) dialog.getView().findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(llm);


        // Taps on rows have no action here.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        }));


        // Replaces the field, so the item notifications that startSearch sends go to the adapter
        // shown here.
        folderalpha = new AlphaInAnimationAdapter(selectedFoldersAdapter);

        folderalpha.setDuration(1200);
        folderalpha.setFirstOnly(false);
        folderalpha.setInterpolator(new DecelerateInterpolator());
        recyclerView.setAdapter(folderalpha);


        // Remembered so Reupdate can toggle the empty message of the dialog opened last.
        toHide = dialog;

        TextView noIncludedMsg = ((TextView) toHide.getView().findViewById(R.id.noincludedmsg));
        noIncludedMsg.setText("No folders included");
        // The "No folders included" message stays visible only when the list is empty.
        if (PathFoldersSys.size() > 0) {

            dialog.getView().findViewById(R.id.noincludedmsg).setVisibility(View.INVISIBLE);

        }


        dialog.show();
    }

    /**
     * Same dialog pattern as ShowFolderQueue, but over fullformatlist; dismissing it refreshes the
     * format summary through MakeFormatsInfo1.
     */
    public void ShowFormatsQueue() {

        showSelectedFormatsAdapter formatsAdapter = new showSelectedFormatsAdapter(fullformatlist, founded, CurrentFile, getContext(), this);
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title("Formats queue")
                .customView(R.layout.add_new_formats_dialog, false)
                .positiveText("Back")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })

                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                        MakeFormatsInfo1(fullformatlist);

                    }
                })
                .build();

        RecyclerView recyclerView = (RecyclerView) dialog.getView().findViewById(R.id.rv);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(llm);


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        }));


        folderalpha = new AlphaInAnimationAdapter(formatsAdapter);

        folderalpha.setDuration(1200);
        folderalpha.setFirstOnly(false);
        folderalpha.setInterpolator(new DecelerateInterpolator());
        recyclerView.setAdapter(folderalpha);


        toHide = dialog;

        // The layout's default empty message is hidden when there is at least one format.
        if (fullformatlist.size() > 0) {

            dialog.getView().findViewById(R.id.noincludedmsg).setVisibility(View.INVISIBLE);

        }


        dialog.show();
    }

    public void setFoldersBrowser(FoldersBrowser foldersBrowser) {
        this.foldersBrowser = foldersBrowser;
    }

    /**
     * Forwards to the FoldersBrowser given through setFoldersBrowser, which must have been called
     * first.
     */
    public void removeFromBrowser(String pos, String path) {


        foldersBrowser.RemoveFromSelected(pos, path);

    }


    /**
     * Flattens the nested lists. For example, formats [[pdf,doc],[mp3]] with templnames
     * [Docs,Music] gives fullformatlist [pdf,doc,mp3] and fulltempllist [Docs,Docs,Music]. It
     * appends without clearing, so ClearOldStat must run first to avoid duplicates.
     */
    public void FillFullFormatsList() {

        for (int i = 0; i < formats.size(); i++) {


            for (int j = 0; j < formats.get(i).size(); j++) {
                fullformatlist.add(formats.get(i).get(j));
                fullfolderslist.add(folders.get(i).get(j));
                fullpatheslist.add(pathes.get(i).get(j));
                fulltempllist.add(templnames.get(i));
            }
        }
    }

    /**
     * Removes index i from all four lists so they stay aligned; an index outside 0..size-1 throws.
     */
    public void RemoveFormat(int i) {
        fullformatlist.remove(i);
        fullfolderslist.remove(i);
        fullpatheslist.remove(i);
        fulltempllist.remove(i);
    }

    public void AddToRemoved(String s) {
        removedfromflist.add(s);
    }

    public void ClearOldStat() {
        fullformatlist.clear();
        fullfolderslist.clear();
        fullpatheslist.clear();
        fulltempllist.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Runs on the worker thread in three phases: gather the folders to scan, scan each folder for
     * each format, then map hits back to their roots. Every view change is posted, because views
     * may only be touched from the main thread.
     */
    public void startSearch(final Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                folderlinearprogress.setAlpha(1.0f);
                folderlinearprogress.setIndeterminate(true);
            }
        });
        // Results from any earlier run are cleared first; Directory2.Foldr is static, shared state
        // that displayDirectoryContents works with.
        defaultFolders.clear();
        showfileslist.clear();
        showfolderslist.clear();
        includedfolders.clear();
        finalpathes.clear();
        finalfolders.clear();
        finaltopathes.clear();
        Directory2.Foldr.clear();

        for (int b = 0; b < PathFoldersSys.size(); b++) {
            Directory2.Foldr.clear();
            // Moves the highlight to this root; the copy in finalB is needed because the posted
            // Runnable may only capture effectively final values.
            Current++;
            final int finalB = b;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    selectedFoldersAdapter.UpdateCurrent(finalB);
                    folderalpha.notifyItemChanged(finalB);
                }
            });
            includedfolders.add(PathFoldersSys.get(b));
            // The root is always scanned; its subfolders are added only while inside-folder search
            // is on.
            if (isinsidefolders) {
                includedfolders.addAll(Directory2.displayDirectoryContents(new File(PathFoldersSys.get(b)), false, handler));
            }
        }
        for (int c = 0; c < includedfolders.size(); c++) {

            final String where = includedfolders.get(c);
            // Placeholder entries are added at the same index c, so showfileslist and
            // showfolderslist stay aligned with includedfolders.
            showfileslist.add(new ArrayList<String>());
            showfolderslist.add(where);
            final int finalC = c;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    selectedFoldersTextMain.setText(getResources().getString(R.string.searchin));

                    selectedFoldersText.setText(where);
                    folderlinearprogress.setIndeterminate(false);
                    folderlinearprogress.setMax(includedfolders.size());
                    folderlinearprogress.setProgress(finalC);
                    formatlinearprogress.setProgress(0);

                }
            });
            for (int i = 0; i < fullformatlist.size(); i++) {

                final int finalI = i;
                handleFormat.post(new Runnable() {

                    @Override
                    public void run() {

                        selectedFormatsMain.setText(getResources().getString(R.string.searching));
                        selectedFormats.setText(fullformatlist.get(finalI));
                        formatlinearprogress.setAlpha(1.0f);
                        // The max is size-1, so the bar is full when the last index is posted;
                        // with one format, both max and progress are 0.
                        formatlinearprogress.setMax(fullformatlist.size() - 1);
                        formatlinearprogress.setProgress(finalI);
                    }
                });

                // Ant's DirectoryScanner matches patterns relative to basedir, and a single "*"
                // does not cross directory levels, so "*.pdf" finds only files directly inside
                // this folder; subfolders are covered as their own entries in includedfolders.
                DirectoryScanner scanner = new DirectoryScanner();
                // Entries with wildcards are used as patterns; plain extensions become "*.ext"
                String includes;
                if (fullformatlist.get(i).contains("*") || fullformatlist.get(i).contains("\\") || fullformatlist.get(i).contains("?")) {
                    includes = fullformatlist.get(i);
                } else {
                    includes = "*." + fullformatlist.get(i);
                }
                scanner.setIncludes(new String[]{includes});
                scanner.setBasedir(includedfolders.get(c));
                // Case-insensitive matching lets "*.pdf" also match "Report.PDF".
                scanner.setCaseSensitive(false);
                scanner.scan();
                // getIncludedFiles returns paths relative to basedir, so each is joined to the
                // folder with "/" to form the full path.
                for (int t = 0; t < scanner.getIncludedFiles().length; t++) {
                    finalpathes.add(includedfolders.get(c) + "/" + scanner.getIncludedFiles()[t]);
                    // An entry with an empty target folder name falls back to its template's name.
                    if (fullfolderslist.get(i).equals("")) {
                        finalfolders.add(fulltempllist.get(i));
                    } else {
                        finalfolders.add(fullfolderslist.get(i));
                    }

                    finaltopathes.add(fullpatheslist.get(i));
                    showfileslist.get(c).add(includedfolders.get(c) + "/" + scanner.getIncludedFiles()[t]);
                }
            }
            // Folders without hits are marked with null or "" here and removed after the loop;
            // removing them at once would shift the index c that later iterations rely on.
            if (showfileslist.get(c).size() == 0) {
                showfileslist.set(c, null);
                showfolderslist.set(c, "");

            }
        }

        // Adds a root once for every found file whose path contains it. For example, roots
        // "/sdcard/A" and "/sdcard/A/B" with the file "/sdcard/A/B/x.pdf" add both roots, and
        // repeated hits add repeated entries.
        for (int h = 0; h < finalpathes.size(); h++) {
            for (int g = 0; g < PathFoldersSys.size(); g++) {
                if (finalpathes.get(h).contains(PathFoldersSys.get(g))) {
                    defaultFolders.add(PathFoldersSys.get(g));
                }


            }
        }
        Current++;
        showfileslist.removeAll(Collections.singleton(null));
        showfolderslist.removeAll(Collections.singleton(""));


        // The final post shows the totals, fills both bars, restores the button and the toggle,
        // and resets Current and CurrentFile to -1 on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                selectedFoldersTextMain.setText(getResources().getString(R.string.folders));
                selectedFoldersText.setText(getResources().getString(R.string.scanned) + " " + "(" + includedfolders.size() + ")");

                selectedFormatsMain.setText(getResources().getString(R.string.files));
                selectedFormats.setText(getResources().getString(R.string.found) + " " + "(" + finalpathes.size() + ")");


                // An index one past the last root, handed to the adapter once the scan is done.
                selectedFoldersAdapter.UpdateCurrent(PathFoldersSys.size());
                folderalpha.notifyDataSetChanged();
                folderlinearprogress.setMax(1);
                folderlinearprogress.setProgress(1);
                formatlinearprogress.setMax(1);
                formatlinearprogress.setProgress(1);


                searchButton.setAlpha(1f);
                searchButton.setClickable(true);
                searchButton.show();

                Current = -1;
                CurrentFile = -1;

                ButtonBackChange(true);
                setInside.setEnabled(true);
                setInside.setAlpha(1.0f);

            }
        });


    }

    /**
     * Acts on the dialog opened last through toHide, so a queue dialog must have been shown before
     * this is called.
     */
    public void Reupdate(boolean ishide) {
        if (ishide == false) {

            toHide.getView().findViewById(R.id.noincludedmsg).setVisibility(View.VISIBLE);

        } else {
            toHide.getView().findViewById(R.id.noincludedmsg).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes the state to the activity, and also clears the activity's isaftersort flag every
     * time.
     */
    public void ButtonBackChange(boolean isEnabled) {
        MainActivity mainActivity = ((MainActivity) getActivity());

        mainActivity.ButtonBackChange(isEnabled);
        mainActivity.isaftersort = false;
    }

    /**
     * Updates only the local flag and the button's look (red when disabled, green when enabled);
     * the activity's isInsideFoldersEnabled is left as it is.
     */
    public void setIsinsidefolders(boolean s) {
        this.isinsidefolders = s;
        if (s == false) {
            setInside.setText(getResources().getString(R.string.searchenabledl));
            setInside.setTextColor(Color.parseColor("#F44336"));
        } else {
            setInside.setText(getResources().getString(R.string.searchdisabled1));
            setInside.setTextColor(Color.parseColor("#4CAF50"));
        }
    }

    /**
     * Reapplies the FAB's current layout params; setLayoutParams requests a new layout pass.
     */
    public void setParams(FloatingActionButton fab) {
        ViewGroup.LayoutParams params = fab.getLayoutParams();
        fab.setLayoutParams(params);
    }

    /**
     * Converts using the display density and truncates, e.g. 50dp at density 2.0 gives 100 px, and
     * 1dp at 1.5 gives 1.
     */
    private int dpToPx(int sizeInDP) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP, getResources()
                .getDisplayMetrics());
        return pixels;
    }

    /**
     * Finds the button again before animating, so this works even if onStart has not yet set the
     * field.
     */
    public void FabAnimation(boolean isShow) {
        searchButton = (FloatingActionButton) getActivity().findViewById(R.id.search_button);
        if (isShow) {
            searchButton.show();
        } else {

            searchButton.hide();
        }


    }

}
