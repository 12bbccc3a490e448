package ralvara.sort2folder.Fragments;

import ralvara.sort2folder.MainActivity;
import ralvara.sort2folder.R;
import ralvara.sort2folder.RVadapter;
import ralvara.sort2folder.RecyclerItemClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Page 0: browses the storages and their folders. A tap opens a folder, a long press (handled by
 * RVadapter) picks it. The picks of each folder are kept by RVadapter under the folder's File, and
 * the storage list is kept under the empty File.
 */
public class FoldersBrowser extends Fragment {
    static final int REQUEST_TREE = 42;
    final File storagesKey = new File("");

    RecyclerView rv;
    RVadapter adapter;
    ArrayList<String> filesString = new ArrayList<>();
    ArrayList<File> files = new ArrayList<>();
    ArrayList<File> storages = new ArrayList<>();
    /**
     * The folder shown, or null while the storage list is shown.
     */
    File current;
    boolean isInsideF = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_activity, container, false);
        if (adapter == null) {
            adapter = new RVadapter(filesString, files, getContext(), isInsideF);
            FindStorages();
            ShowFolder(null);
        }
        rv = (RecyclerView) view.findViewById(R.id.rvbrowser);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0)
                    return;
                if (filesString.get(position).equals("НАЗАД")) {
                    ShowFolder(current.getParentFile());
                } else if (filesString.get(position).equals(getResources().getString(R.string.choosestorage))) {
                    ShowFolder(null);
                } else {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // the removable card is written through a tree Uri, asked for once
                    if (files.get(position).getPath().equals(mainActivity.secondaryPath) && !mainActivity.isAcces) {
                        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_TREE);
                    }
                    ShowFolder(files.get(position));
                }
            }
        }));
        return view;
    }

    /**
     * The primary external storage, and a removable card when the device has one. The card's root
     * is the part of its app folder before "/Android/".
     */
    private void FindStorages() {
        storages.add(Environment.getExternalStorageDirectory());
        File[] dirs = ContextCompat.getExternalFilesDirs(getContext(), null);
        if (dirs.length > 1 && dirs[1] != null && dirs[1].getPath().contains("/Android/")) {
            String root = dirs[1].getPath().substring(0, dirs[1].getPath().indexOf("/Android/"));
            ((MainActivity) getActivity()).secondaryPath = root;
            storages.add(new File(root));
        }
    }

    /**
     * Keeps the picks of the folder being left, then lists folder (null: the storages) and loads
     * its picks back.
     */
    void ShowFolder(File folder) {
        adapter.UpdateList(current == null ? storagesKey : current);
        adapter.ResetList();
        filesString.clear();
        files.clear();
        if (folder == null) {
            for (int i = 0; i < storages.size(); i++) {
                filesString.add(i == 0 ? "Internal Storage" : "SD Card Storage");
                files.add(storages.get(i));
            }
        } else {
            filesString.add(storages.contains(folder) ? getResources().getString(R.string.choosestorage) : "НАЗАД");
            files.add(folder.getParentFile());
            File[] subfolders = folder.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.isDirectory() && !file.getName().startsWith(".");
                }
            });
            if (subfolders != null) {
                Arrays.sort(subfolders, new Comparator<File>() {
                    @Override
                    public int compare(File first, File second) {
                        return first.getName().compareToIgnoreCase(second.getName());
                    }
                });
                for (File subfolder : subfolders) {
                    filesString.add(subfolder.getName());
                    files.add(subfolder);
                }
            }
        }
        current = folder;
        adapter.LoadList(current == null ? storagesKey : current);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TREE && resultCode == Activity.RESULT_OK && data != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.uriTree = data.getData();
            mainActivity.isAcces = true;
            getContext().getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    public void UpdateAdapterBool(boolean b) {
        isInsideF = b;
        if (adapter != null) {
            adapter.UpdateBool(b);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The paths of every picked folder, in every folder browsed.
     */
    public ArrayList<String> ReturnArray() {
        if (adapter == null)
            return new ArrayList<>();
        return new ArrayList<>(adapter.ReturnPathes());
    }

    /**
     * Unpicks a folder. When its row is not on screen, its folder is listed for the moment, so the
     * picks kept for that folder lose it too, and the folder shown before comes back.
     */
    public void RemoveFromSelected(String name, String path) {
        if (adapter == null || !adapter.ReturnPathes().contains(path))
            return;
        File folder = new File(path);
        // row 0 of a folder is the back row, which holds the parent folder
        int index = files.indexOf(folder);
        if (index > 0 || (index == 0 && current == null)) {
            adapter.RemoveFromSelected(name, path);
        } else {
            File shown = current;
            ShowFolder(storages.contains(folder) ? null : folder.getParentFile());
            adapter.RemoveFromSelected(name, path);
            ShowFolder(shown);
        }
    }

    /**
     * Back goes up one level, and true (leave the app) only comes at the storage list.
     */
    public boolean OnBackPressed() {
        if (current == null)
            return true;
        ShowFolder(storages.contains(current) ? null : current.getParentFile());
        return false;
    }
}
