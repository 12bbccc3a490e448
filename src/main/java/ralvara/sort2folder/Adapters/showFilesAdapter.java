/*
 * Lists folders with the number of files found in each, and on a tap switches the same
 * RecyclerView to that folder's file paths. The isFolder flag and the selected index decide which
 * list getItemCount and onBindViewHolder read. Entering a folder inserts a "Back" entry at index 0
 * of its file list; tapping that entry removes it and returns to the folders. Removing a folder or
 * file reports it to SortFiles.deleteFromList before deleting it here. Tapping a file asks the
 * system to open its parent directory. folders and files are parallel: files.get(i) holds the
 * paths for folders.get(i).
 */
package ralvara.sort2folder.Adapters;

import ralvara.sort2folder.Fragments.SortFiles;
import ralvara.sort2folder.R;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import io.codetail.animation.ViewAnimationUtils;

import java.io.File;
import java.util.ArrayList;

public class showFilesAdapter extends RecyclerView.Adapter<showFilesAdapter.PersonViewHolder> {

    private ArrayList<String> folders;
    private ArrayList<ArrayList<String>>files;
    private int selectedPos = 0;
    SortFiles sortFiles;
    Context context;
    /**
     * True while the folder list is shown, and false while the paths of files.get(selected) are
     * shown.
     */
    private boolean isFolder = true;

    /**
     * Index into files of the folder being shown; it is read only while isFolder is false.
     */
    int selected = 0;

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        public int getPos(){
            return position;
        }

        int position;
        TextView formatName;
        TextView secondaryName;
        RelativeLayout relativeLayout;
        ImageButton closeButton;
        ImageView imageView;

        PersonViewHolder(View itemView) {
            super(itemView);

            formatName = (TextView)itemView.findViewById(R.id.textView35);
            closeButton = (ImageButton)itemView.findViewById(R.id.imageButton6);
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.myrelative);
            secondaryName = (TextView)itemView.findViewById(R.id.textView36);
            imageView = (ImageView)itemView.findViewById(R.id.imageView3);

        }
    }

    /**
     * Stores the lists without copying them, so the caller sees the removals and, while a folder
     * is open, the temporary "Back" entry.
     */
    public showFilesAdapter(ArrayList<String> folders,
                            ArrayList<ArrayList<String>>files,
                            Context context,
                            SortFiles sortFiles){
        this.folders = folders;
        this.files = files;
        this.context = context;
        this.sortFiles = sortFiles;
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_show_files, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    private int dpToPx(int sizeInDP) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP,
                context.getResources().getDisplayMetrics());
        return pixels;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {

        if (isFolder) {

            personViewHolder.formatName.setText(folders.get(position));
            // For example, a folder with 5 paths shows "found 5".
            personViewHolder.secondaryName.setText("found " +  files.get(position).size());
            personViewHolder.imageView.setImageResource(R.drawable.ic_folder_grey600_36dp);
            // Visibility is reset on every bind because a recycled holder may come from the Back
            // row, which hides the button.
            personViewHolder.closeButton.setVisibility(View.VISIBLE);
        }else{
            // The first line shows the file name and the second line the full path.
            personViewHolder.formatName.setText(new File(files.get(selected).get(position)).getName());
            personViewHolder.secondaryName.setText(files.get(selected).get(position));
            personViewHolder.imageView.setImageResource(R.drawable.ic_file_grey600_36dp);
            personViewHolder.closeButton.setVisibility(View.VISIBLE);

            // The "Back" entry is the navigation row added when a folder opens. It gets no close
            // button, so it cannot be removed the way a file can.
            if (files.get(selected).get(position).equals("Back")){
                personViewHolder.formatName.setText("Back");
                personViewHolder.imageView.setImageResource(R.drawable.ic_keyboard_backspace_grey600_36dp);
                personViewHolder.secondaryName.setText("return to folders");
                personViewHolder.closeButton.setVisibility(View.GONE);
            }
        }



        // sortFiles is told which entry is going before the lists change, while the value is still
        // at this index. In folder mode the folder and its file list are removed together to keep
        // them aligned. The position counts removals not laid out yet; a row already removed has
        // none.
        personViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = personViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                if (isFolder) {
                    sortFiles.deleteFromList(isFolder, folders.get(position));
                    folders.remove(position);
                    files.remove(position);
                    notifyItemRemoved(position);
                }else{
                    sortFiles.deleteFromList(false, files.get(selected).get(position));
                    files.get(selected).remove(position);
                    notifyItemRemoved(position);
                }
            }
        });


        personViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFolder) {
                    // The layout position at click time picks the folder. Switching mode and
                    // inserting "Back" change the whole list, so notifyDataSetChanged rebinds
                    // every row.
                    selected = personViewHolder.getLayoutPosition();
                    isFolder = false;
                    files.get(selected).add(0, "Back");
                    notifyDataSetChanged();
                }else{

                    // In file mode "Back" sits at index 0, so only the first row takes this
                    // branch.
                    if(files.get(selected).get(personViewHolder.getLayoutPosition()).equals("Back")){
                        isFolder = true;
                        // Removing index 0 leaves the folder's list holding only paths again, so
                        // its "found" count is right in folder mode.
                        files.get(selected).remove(0);
                        notifyDataSetChanged();
                    }else {


                        // The intent targets the file's parent directory, not the file itself.
                        Uri selectedUri = Uri.parse(new File(files.get(selected).get(personViewHolder.getLayoutPosition())).getParent());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The "resource/folder" MIME type asks for an app that can show a
                        // directory.
                        intent.setDataAndType(selectedUri, "resource/folder");

                        // Checking for a handling activity first avoids ActivityNotFoundException;
                        // when none is found, a toast is shown instead.
                        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, "Install file explorer app to use this function", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }


    /**
     * Shows the row with the value's text when value is non-null and non-empty, and hides it when
     * value is null; an empty non-null value changes nothing.
     */
    void setValue(Object value, TextView textView, TableRow row, View seperator) {
        if (value != null) {
            if (!TextUtils.isEmpty(value.toString())){
                textView.setText(String.valueOf(value));
                showViews(row, seperator);
            }
        } else {
            hideViews(row, seperator);
        }
    }

    private void showViews(TableRow row, View seperator) {
        row.setVisibility(View.VISIBLE);
        seperator.setVisibility(View.VISIBLE);
    }

    private void hideViews(TableRow row, View seperator) {
        // INVISIBLE keeps the layout space, unlike GONE.
        row.setVisibility(View.INVISIBLE);
        seperator.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // In file mode the count includes the "Back" entry, so a folder with 3 paths gives 4 rows.
        return isFolder ? folders.size() : files.get(selected).size();
    }


    /**
     * Grows a circle from (x, y) to the farthest corner of mView; for example, a 200×200 view
     * touched at (100, 100) ends at a radius of about 141.
     */
    public void Animate(int x, int y, View mView){
        int cx = x;
        int cy = y;
        int dx = Math.max(cx, mView.getWidth() - cx);
        int dy = Math.max(cy, mView.getHeight() - cy);
        float finalRadius = (float) Math.hypot(dx, dy);

        Animator animator =
                ViewAnimationUtils.createCircularReveal(mView, cx, cy, 0, finalRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        animator.start();
    }
}
