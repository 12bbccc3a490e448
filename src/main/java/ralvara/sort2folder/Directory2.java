/*
 * Walks a directory tree depth first, posting each visited directory's name to a Handler before
 * listing it. The canonical path of each non-hidden subdirectory it descends into is appended to
 * the shared static list Foldr, which it returns. Foldr is only appended to, so paths from earlier
 * calls remain.
 */
package ralvara.sort2folder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Directory2 {
    public static List<String> Foldr = new ArrayList<>();
    static boolean istempbool;

    public static List<String> displayDirectoryContents(File dir, boolean isIgnore, Handler mHandler) {
        Message msg = mHandler.obtainMessage();
        Bundle tempBundle = new Bundle();
        tempBundle.putString("folder", dir.getName());
        msg.setData(tempBundle);
        mHandler.sendMessage(msg);
        try {
            File[] files = dir.listFiles();

            for (File file : files)
            {
                 if (file.isDirectory())
                {
                    System.out.println("Directory Name==>:" + file.getCanonicalPath());
                    // With isIgnore true, the first subdirectory in listFiles order is neither
                    // added nor visited; the flag then goes false for the rest of this loop and
                    // all recursion.
                    if (isIgnore) {
                         file.getCanonicalPath();
                         isIgnore = false;//получили и поставили ее фалсе
                         istempbool=true;//поставили тру для следующих

                    } else {
                         if (istempbool == true) {
                             if (!file.getName().startsWith(".")) {
                             Foldr.add(file.getCanonicalPath());
                             displayDirectoryContents(file, isIgnore, mHandler);}
                         } else {
                             if (!file.getName().startsWith(".")) {
                                 Foldr.add(file.getCanonicalPath());
                                 displayDirectoryContents(file, isIgnore, mHandler);
                             }
                         }
                    }
                }
                else
                {
                    System.out.println("file Not Acess===>" + file.getCanonicalPath());
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return Foldr;

    }
}
