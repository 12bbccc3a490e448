package ralvara.sort2folder.Fragments;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;

import org.apache.tools.ant.types.selectors.SelectorUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The caretaker: started by Caretaker.onPause with its lists, it watches every folder whose switch
 * is on and moves each new file that matches one of the folder's selected formats to that
 * format's target, with the tag subfolders of the sort page.
 */
public class S2FCaretakerWatchService extends Service {
    ArrayList<FileObserver> observers = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        StopWatching();
        if (intent == null)
            return START_NOT_STICKY;
        final ArrayList<String> folders = (ArrayList<String>) intent.getSerializableExtra("folders");
        ArrayList<Boolean> booleans = (ArrayList<Boolean>) intent.getSerializableExtra("booleans");
        final ArrayList<ArrayList<String>> ListOfFormats = (ArrayList<ArrayList<String>>) intent.getSerializableExtra("ListOfFormats");
        final ArrayList<ArrayList<String>> ListOfFolders = (ArrayList<ArrayList<String>>) intent.getSerializableExtra("ListOfFolders");
        final ArrayList<ArrayList<String>> ListOfPaths = (ArrayList<ArrayList<String>>) intent.getSerializableExtra("ListOfPaths");
        final ArrayList<ArrayList<Boolean>> ListOfSelected = (ArrayList<ArrayList<Boolean>>) intent.getSerializableExtra("ListOfSelected");
        final boolean enableMP3 = intent.getBooleanExtra("MP3enable", false);
        final boolean enableJPG = intent.getBooleanExtra("JPGenable", false);
        final ArrayList<String> prefsMP3 = (ArrayList<String>) intent.getSerializableExtra("MP3Prefs");
        final ArrayList<String> prefsJPG = (ArrayList<String>) intent.getSerializableExtra("JPGPres");

        for (int i = 0; i < folders.size(); i++) {
            if (!booleans.get(i))
                continue;
            final int folder = i;
            FileObserver observer = new FileObserver(folders.get(i), FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO) {
                @Override
                public void onEvent(int event, String path) {
                    if (path == null)
                        return;
                    MoveFile(new File(folders.get(folder), path), ListOfFormats.get(folder), ListOfFolders.get(folder),
                            ListOfPaths.get(folder), ListOfSelected.get(folder), enableMP3, enableJPG, prefsMP3, prefsJPG);
                }
            };
            observer.startWatching();
            observers.add(observer);
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Moves file to the target of the first selected format that it matches: the format's path
     * when it has one, else the subfolder of the watched folder named by the format's folder name.
     * A format matches as on the search page: "mp3" means "*.mp3", one with * or ? is a pattern,
     * letters in either case.
     */
    static void MoveFile(File file, ArrayList<String> formats, ArrayList<String> folders, ArrayList<String> paths,
                         ArrayList<Boolean> selected, boolean enableMP3, boolean enableJPG,
                         ArrayList<String> prefsMP3, ArrayList<String> prefsJPG) {
        if (!file.isFile())
            return;
        for (int j = 0; j < formats.size(); j++) {
            String includes = formats.get(j);
            if (!includes.contains("*") && !includes.contains("\\") && !includes.contains("?"))
                includes = "*." + includes;
            if (!selected.get(j) || !SelectorUtils.match(includes, file.getName(), false))
                continue;
            String tocurrentfolder = paths.get(j).equals("") ? file.getParent() + "/" + folders.get(j) : paths.get(j);
            tocurrentfolder = SortFiles.tagFolders(file.getPath(), tocurrentfolder, enableMP3, enableJPG, prefsMP3, prefsJPG);
            File folderFile = new File(tocurrentfolder);
            if (!folderFile.isDirectory())
                folderFile.mkdirs();
            file.renameTo(new File(folderFile, file.getName()));
            return;
        }
    }

    void StopWatching() {
        for (FileObserver observer : observers)
            observer.stopWatching();
        observers.clear();
    }

    @Override
    public void onDestroy() {
        StopWatching();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
