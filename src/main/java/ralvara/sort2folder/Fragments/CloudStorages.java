package ralvara.sort2folder.Fragments;

import android.support.v4.app.Fragment;

/**
 * Page of the cloud storages. Its drawer item is disabled ("soon"), so it shows nothing yet.
 */
public class CloudStorages extends Fragment {
}
