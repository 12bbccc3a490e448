package ralvara.sort2folder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class Directory {
    /**
     * Set when the walk skips its first folder; nothing shown here resets it to false.
     */
    static boolean istempbool;
    /**
     * Canonical paths of every non-hidden folder the walk found since the last clear;
     * displayDirectoryContents returns this same list object, not a copy.
     */
    public static List<String> Foldr = new ArrayList<String>();

    /**
     * Lists only the top level of SourceFolder, with no filter; listFiles returns null for a
     * missing or unreadable folder, and the loop then throws NullPointerException.
     */
    public static String[] GetFiles(String SourceFolder) {
        String[] filenames = {null};
        File f = new File(SourceFolder);
        File[] files = f.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return new File(dir, name).isFile();
            }
        });

        ArrayList<String> pathsArray = new ArrayList<>();
        for (File file : files) {
            pathsArray.add(file.getAbsolutePath());
        }
        filenames = pathsArray.toArray(new String[pathsArray.size()]);
        return filenames;
    }

    /**
     * Searchsubdirs decides whether the folder tree is walked; NavigateOnIgnoreThisName is handed
     * to the walk, where it makes the first subfolder met be skipped.
     */
    public static String[] GetFiles(String SourceFolder, String Filter, boolean Searchsubdirs, boolean NavigateOnIgnoreThisName) {
        String[] filenames = {null};
        try {
            // Cleared before the walk because the walk only appends, so without this the folders
            // from an earlier call would be searched again.
            Foldr.clear();
            List<String> Resultat = new ArrayList<>();
            List<String> FoldersArray = new ArrayList<>();
            File SourceFolderPath = new File(SourceFolder);
            SourceFolderPath.list();

            // With the search on, the folder list holds SourceFolder first and then each walked
            // folder; with it off the list stays empty and the else branch searches SourceFolder
            // alone.
            if (Searchsubdirs == true) {
                FoldersArray.add(SourceFolder);
                List<String> NewFiles = Directory.displayDirectoryContents(SourceFolderPath, NavigateOnIgnoreThisName);
                for (int c = 0; c < NewFiles.size(); c++) {
                    FoldersArray.add(NewFiles.get(c));
                }
            }
            if (FoldersArray.size() != 0) {
                for (int i = 0; i < FoldersArray.size(); i++) {
                    final String tempp = FoldersArray.get(i);
                    ArrayList<String> parts = new ArrayList<String>(Arrays.asList(Filter.split("/")));
                    String Filterin = parts.remove(parts.size() - 1);
                    parts.add(0, tempp);
                    String tempw = Path.combine(parts.toArray(new String[parts.size()]));

                    // The filter is quoted, and only * (any run of characters) and ? (exactly one
                    // character) are let out as wildcards, so a '.' matches only a dot.
                    final Pattern regEx = Pattern.compile(("\\Q" + Filterin + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
                    File currentFolder = new File(tempw);
                    // If the joined folder does not exist, listFiles returns null, the loop below
                    // throws, and the whole call returns {"Error"} even when earlier folders
                    // matched.
                    File[] files = currentFolder.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, final String name) {
                            return new File(dir, name).isFile() && regEx.matcher(name).matches();
                        }
                    });

                    ArrayList<String> pathsArray = new ArrayList<>();
                    for (File file : files) {
                        pathsArray.add(file.getAbsolutePath());
                    }
                    // filenames holds one folder's matches at a time; Resultat gathers them across
                    // folders in folder order.
                    filenames = pathsArray.toArray(new String[pathsArray.size()]);
                    for (int ix = 0; ix < filenames.length; ix++)
                        Resultat.add(filenames[ix]);
                }
            } else {
                // Same steps as one pass of the loop above, applied to SourceFolder only.
                ArrayList<String> parts = new ArrayList<String>(Arrays.asList(Filter.split("/")));
                String Filterin = parts.remove(parts.size() - 1);
                parts.add(0, SourceFolder);
                String tempw = Path.combine(parts.toArray(new String[parts.size()]));

                // For example "*.jpg" becomes \Q\E.*\Q.jpg\E, which matches "a.jpg" but not
                // "a.jpeg", since matches() needs the whole name to fit.
                final Pattern regEx = Pattern.compile(("\\Q" + Filterin + "\\E").replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q"));
                File currentFolder = new File(tempw);
                File[] files = currentFolder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, final String name) {
                        return new File(dir, name).isFile() && regEx.matcher(name).matches();
                    }
                });

                ArrayList<String> pathsArray = new ArrayList<>();
                for (File file : files) {
                    pathsArray.add(file.getAbsolutePath());
                }
                filenames = pathsArray.toArray(new String[pathsArray.size()]);
                for (int ix = 0; ix < filenames.length; ix++)
                    Resultat.add(filenames[ix]);
            }
            // Sized to the total count, so no matches gives an empty array rather than null.
            filenames = new String[Resultat.size()];
            Resultat.toArray(filenames);
        } catch (Exception ex) {
            // Any partial results are dropped and replaced by the single entry "Error".
            filenames = new String[]{"Error"};
            ex.printStackTrace();
        }
        return filenames;
    }

    /**
     * Depth-first walk: each non-hidden folder's canonical path is added to Foldr before its own
     * contents are walked, so a parent always comes before its children. Folders whose names start
     * with "." are skipped together with everything under them.
     */
    public static List<String> displayDirectoryContents(File dir, boolean NavigateOnIgnoreThisName) {
        try {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    //list all the directory contents
                    System.out.println("Directory Name==>:" + file.getCanonicalPath());
                    if (NavigateOnIgnoreThisName == true) {
                        // the first directory met is skipped once
                        file.getCanonicalPath();
                        // The flag changes only in this frame and is passed down as false, so only
                        // one folder in the whole walk is skipped; listFiles gives no set order,
                        // so which folder that is depends on the file system.
                        NavigateOnIgnoreThisName = false;
                        istempbool = true;
                    } else {
                        if (istempbool == true) {
                            if (!file.getName().startsWith(".")) {
                                Foldr.add(file.getCanonicalPath());
                                displayDirectoryContents(file, NavigateOnIgnoreThisName);
                            }
                        } else {
                            if (!file.getName().startsWith(".")) {
                                Foldr.add(file.getCanonicalPath());
                                displayDirectoryContents(file, NavigateOnIgnoreThisName);
                            }
                        }
                    }
                } else {
                    // Plain files are only printed; they are never added to Foldr.
                    System.out.println("file Not Acess===>" + file.getCanonicalPath());
                }
            }
        } catch (Exception e) {
            // An exception, including the NullPointerException from a null listFiles result, ends
            // the walk of this folder only; the paths already added stay in Foldr.
            e.printStackTrace();
        }
        return Foldr;
    }
}
