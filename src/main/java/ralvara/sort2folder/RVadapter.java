/*
 * Adapter for a RecyclerView of folder rows, with two parallel lists: filesString gives each row's
 * label and files gives its File at the same index. Binding picks an icon and accent colour by
 * keywords in the label, shows a saved "Selected : n" count, and starts a CatTask that fills the
 * row's subfolder and file counts from a worker thread. A long press toggles a row in selected
 * (positions) and pathes (path strings) and plays a circular reveal from the last touch point.
 * UpdateList saves a copy of selected under a folder's File, ResetList clears it, and LoadList
 * appends a saved list back, so a caller saves before resetting and resets before loading.
 */
package ralvara.sort2folder;

import android.animation.Animator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.codetail.animation.ViewAnimationUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * Row state lives in the adapter, not in the holders, so a holder reused for another position
 * takes all its colours, texts and listeners from onBindViewHolder again.
 */
@SuppressWarnings( "deprecation" )
public class RVadapter extends RecyclerView.Adapter<RVadapter.PersonViewHolder> {
    /**
     * Holds the views of one recycler_item_select row, looked up once when the holder is created
     * rather than on every bind.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView folderName;
        TextView folderSizes;
        TextView imageText;
        ImageView imageView;
        RelativeLayout relativeLayout;
        TextView folderSelected;
        TextView emptyview;

        PersonViewHolder(View itemView) {
            super(itemView);
            folderName = (TextView) itemView.findViewById(R.id.textViewFormat);
            folderSizes = (TextView) itemView.findViewById(R.id.textView3);
            imageText = (TextView) itemView.findViewById(R.id.textView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.myrelative);
            folderSelected = (TextView) itemView.findViewById(R.id.textView5);
            emptyview = (TextView) itemView.findViewById(R.id.textView4);
        }
    }

    private int selectedPos = 0;
    /**
     * Adapter positions of rows long-pressed in the list now shown. They are boxed Integers, so
     * contains(i) compares by value.
     */
    final private ArrayList<Integer> selected = new ArrayList<Integer>();
    /**
     * Folders that have a saved selection. Index k here pairs with positions.get(k), so both lists
     * must grow and shrink together.
     */
    final private ArrayList<File> paths = new ArrayList<>();
    /**
     * Saved copies of selected, one per entry in paths, in the same order.
     */
    private ArrayList<ArrayList<Integer>> positions = new ArrayList<>();
    /**
     * Path strings of the selected rows. They are added and removed together with selected and
     * handed out by ReturnPathes.
     */
    private ArrayList<String> pathes = new ArrayList<>();


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_select, parent, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    /**
     * A null value hides both views. A value whose text is empty leaves the text and visibility as
     * they were. Any other value is written as text and both views are shown.
     */
    void setValue(Object value, TextView tv, TableRow tr, View view) {
        if (value != null) {
            if (!TextUtils.isEmpty(value.toString())) {
                tv.setText(String.valueOf(value));
                showViews(tr, view);
            }
        } else {
            hideViews(tr, view);
        }
    }

    private void showViews(TableRow tr, View view) {
        tr.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    private void hideViews(TableRow tr, View view) {
        // INVISIBLE keeps the views' space in the layout, so the row does not shift when they
        // hide.
        tr.setVisibility(View.INVISIBLE);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * The default branch sets a blue folder row, then independent if blocks override it for
     * keywords, so a later match wins. Example: "Music Videos" runs the default, the music and the
     * video blocks, ends with the filmstrip icon and #F44336, and creates three CatTasks of which
     * only the last shows its result.
     */
    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int i) {


        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            personViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The "НАЗАД" entry is shown with the R.string.back label and has no count task or
        // selection text. Its long-click listener is cleared below, so a reused row picks nothing.
        if (filesString.get(i).equals("НАЗАД")) {
            personViewHolder.folderName.setText(context.getResources().getString(R.string.back));
            // New params replace the ones from the XML, placing the label beside textView with
            // 18dp left and 10dp top margins.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.textView);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.textView);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
                params.addRule(RelativeLayout.END_OF, R.id.textView);
            params.setMargins(dpToPx(18), dpToPx(10), dpToPx(0), 0);
            personViewHolder.folderName.setLayoutParams(params);
            personViewHolder.emptyview.setVisibility(View.GONE);
            personViewHolder.folderSelected.setVisibility(View.GONE);
            personViewHolder.imageView.setImageResource(R.drawable.ic_keyboard_backspace_white_24dp);
            personViewHolder.folderSizes.setText("");
            // A null tag makes any CatTask still pending for this holder fail its ownership check,
            // so the count text stays empty.
            personViewHolder.folderSizes.setTag(null);
            personViewHolder.imageText.setTextColor(Color.parseColor("#2196f3"));
            Drawable mDrawable = personViewHolder.imageText.getBackground();
            mDrawable.setColorFilter(Color.parseColor("#2196F3"), PorterDuff.Mode.SRC_ATOP);
            // A holder that is not recyclable is never handed to another position, so these custom
            // layout params do not carry over to ordinary rows.
            personViewHolder.setIsRecyclable(false);


        } else {
            // Any exception here, for example files being shorter than filesString, silently skips
            // the rest of this default binding.
            try {
                personViewHolder.imageText.setTextColor(Color.parseColor("#2196f3"));
                Drawable mDrawable = personViewHolder.imageText.getBackground();
                mDrawable.setColorFilter(Color.parseColor("#2196F3"), PorterDuff.Mode.SRC_ATOP);

                personViewHolder.folderName.setText(filesString.get(i));
                personViewHolder.imageView.setImageResource(R.drawable.ic_folder_white_24dp);
                // The count is the size of the list saved for this folder. Example: a saved [0, 3]
                // shows "Selected : 2", and an empty saved list shows nothing.
                if (paths.contains(files.get(i))) {
                    personViewHolder.folderSelected.setText("Selected : " + positions.get(paths.indexOf(files.get(i))).size());
                    if (positions.get(paths.indexOf(files.get(i))).size() == 0)
                        personViewHolder.folderSelected.setText("");
                } else {
                    personViewHolder.folderSelected.setText("");
                }
                // Each bind starts a new task. The constructor tags the holder, so the result of
                // an older task bound to this holder is dropped.
                CatTask catTask = new CatTask(i, files, personViewHolder);
                catTask.execute();
                personViewHolder.imageText.setTextColor(Color.parseColor("#2196f3"));

            } catch (Exception ex) {

            }
        }
        // contains is case-sensitive, which is why each keyword is checked in both
        // capitalisations. A label such as "MUSIC" matches none of them.
        if (filesString.get(i).contains("Music") || filesString.get(i).contains("music")) {
            personViewHolder.folderName.setText(filesString.get(i));
            CatTask catTask = new CatTask(i, files, personViewHolder);
            catTask.execute();
            if (paths.contains(files.get(i))) {
                personViewHolder.folderSelected.setText("Selected : " + positions.get(paths.indexOf(files.get(i))).size());
                if (positions.get(paths.indexOf(files.get(i))).size() == 0)
                    personViewHolder.folderSelected.setText("");
            } else {
                personViewHolder.folderSelected.setText("");
            }
            personViewHolder.imageView.setImageResource(R.drawable.ic_music_note_white_24dp);
            Drawable mDrawable = personViewHolder.imageText.getBackground();
            mDrawable.setColorFilter(Color.parseColor("#ff5722"), PorterDuff.Mode.SRC_ATOP);
            // On API 21 and 22 the tint list is set as well as the colour filter on the same
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                personViewHolder.imageText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff5722")));
            personViewHolder.imageText.setTextColor(Color.parseColor("#ff5722"));


        }
        if (filesString.get(i).contains("Video") || filesString.get(i).contains("video") || filesString.get(i).contains("Movie") || filesString.get(i).contains("movie") || filesString.get(i).contains("videos") || filesString.get(i).contains("movies")) {
            personViewHolder.folderName.setText(filesString.get(i));
            CatTask catTask = new CatTask(i, files, personViewHolder);
            catTask.execute();
            if (paths.contains(files.get(i))) {
                personViewHolder.folderSelected.setText("Selected : " + positions.get(paths.indexOf(files.get(i))).size());
                if (positions.get(paths.indexOf(files.get(i))).size() == 0)
                    personViewHolder.folderSelected.setText("");
            } else {
                personViewHolder.folderSelected.setText("");
            }
            personViewHolder.imageView.setImageResource(R.drawable.ic_filmstrip_white_24dp);
            Drawable mDrawable = personViewHolder.imageText.getBackground();
            mDrawable.setColorFilter(Color.parseColor("#F44336"), PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                personViewHolder.imageText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#F44336")));
            personViewHolder.imageText.setTextColor(Color.parseColor("#F44336"));

        }
        if (filesString.get(i).contains("Images") || filesString.get(i).contains("images") || filesString.get(i).contains("image") || filesString.get(i).contains("Image") || filesString.get(i).contains("Picture") || filesString.get(i).contains("Pictures") || filesString.get(i).contains("pictures") || filesString.get(i).contains("picture")) {
            personViewHolder.folderName.setText(filesString.get(i));
            CatTask catTask = new CatTask(i, files, personViewHolder);
            catTask.execute();
            if (paths.contains(files.get(i))) {
                personViewHolder.folderSelected.setText("Selected : " + positions.get(paths.indexOf(files.get(i))).size());
                if (positions.get(paths.indexOf(files.get(i))).size() == 0)
                    personViewHolder.folderSelected.setText("");
            } else {
                personViewHolder.folderSelected.setText("");
            }
            personViewHolder.imageView.setImageResource(R.drawable.ic_panorama_white_24dp);
            Drawable mDrawable = personViewHolder.imageText.getBackground();
            mDrawable.setColorFilter(Color.parseColor("#3F51B5"), PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                personViewHolder.imageText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#3F51B5")));
            personViewHolder.imageText.setTextColor(Color.parseColor("#3F51B5"));
        }
        // This block starts no CatTask of its own, so the count comes from the task started by the
        // default branch.
        if (filesString.get(i).contains("Downloads") || filesString.get(i).contains("downloads") || filesString.get(i).contains("Download") || filesString.get(i).contains("download")) {
            personViewHolder.folderName.setText(filesString.get(i));
            if (paths.contains(files.get(i))) {
                personViewHolder.folderSelected.setText("Selected : " + positions.get(paths.indexOf(files.get(i))).size());
                if (positions.get(paths.indexOf(files.get(i))).size() == 0)
                    personViewHolder.folderSelected.setText("");
            } else {
                personViewHolder.folderSelected.setText("");
            }
            // Glide shows the download icon as the placeholder while the given drawable URI loads
            // into the row's image.
            Glide.with(context).load("drawable://2130837697").placeholder(R.drawable.ic_download_white_24dp).into(personViewHolder.imageView);
            Drawable mDrawable = personViewHolder.imageText.getBackground();
            mDrawable.setColorFilter(Color.parseColor("#388E3C"), PorterDuff.Mode.SRC_ATOP);
            personViewHolder.imageText.setTextColor(Color.parseColor("#388E3C"));
            personViewHolder.setIsRecyclable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
                personViewHolder.imageText.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#388E3C")));

        }
        // The text is cleared here, but the CatTask started at the end of this block fills it in
        // when it finishes.
        if (filesString.get(i).contains("Storage")) {

            personViewHolder.folderName.setText(filesString.get(i));
            personViewHolder.folderSizes.setText("");
            personViewHolder.imageView.setImageResource(R.drawable.ic_sd_white_24dp);
            personViewHolder.imageText.setTextColor(Color.parseColor("#2196f3"));
            Drawable mDrawable = personViewHolder.imageText.getBackground();
            mDrawable.setColorFilter(Color.parseColor("#2196f3"), PorterDuff.Mode.SRC_ATOP);

            if (paths.contains(files.get(i))) {
                personViewHolder.folderSelected.setText("Selected : " + positions.get(paths.indexOf(files.get(i))).size());
                if (positions.get(paths.indexOf(files.get(i))).size() == 0)
                    personViewHolder.folderSelected.setText("");
            } else {
                personViewHolder.folderSelected.setText("");
            }
            CatTask catTask = new CatTask(i, files, personViewHolder);
            catTask.execute();
        }
        // Theme colours used for unselected rows. When an attribute is not a colour int, the
        // getDrawable result is discarded and the colour stays 0, which formats to "#000000".
        TypedValue backgroundColor = new TypedValue();
        TypedValue textColor = new TypedValue();
        int color_b = 0;
        int color_t = 0;
        context.getTheme().resolveAttribute(android.R.attr.windowBackground, backgroundColor, true);
        if (backgroundColor.type >= TypedValue.TYPE_FIRST_COLOR_INT && backgroundColor.type <= TypedValue.TYPE_LAST_COLOR_INT) {

            color_b = backgroundColor.data;

        } else {
            context.getResources().getDrawable(backgroundColor.resourceId);
        }
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, textColor, true);
        if (textColor.type >= TypedValue.TYPE_FIRST_COLOR_INT && textColor.type <= TypedValue.TYPE_LAST_COLOR_INT) {

            color_t = textColor.data;

        } else {
            context.getResources().getDrawable(textColor.resourceId);

        }

        if (!selected.contains(i)) {
            // Masking drops the alpha byte. Example: 0xFFFAFAFA becomes "#FAFAFA", which
            // parseColor turns back into an opaque colour.
            String hexColor = String.format("#%06X", (0xFFFFFF & (color_b)));

            personViewHolder.relativeLayout.setBackgroundColor(Color.parseColor(hexColor));
            hexColor = String.format("#%06X", (0xFFFFFF & (color_t)));
            personViewHolder.folderSizes.setTextColor(Color.parseColor(hexColor));
            personViewHolder.folderName.setTextColor(Color.parseColor(hexColor));
            personViewHolder.folderSelected.setTextColor(Color.parseColor(hexColor));
            personViewHolder.folderSelected.setVisibility(View.VISIBLE);
        } else {


            // Selected rows use the accent colour set on imageText by the keyword blocks as their
            // background, with white text.
            personViewHolder.relativeLayout.setBackgroundColor(personViewHolder.imageText.getCurrentTextColor());
            personViewHolder.folderSizes.setTextColor(Color.WHITE);
            personViewHolder.folderName.setTextColor(Color.WHITE);
            personViewHolder.folderSelected.setTextColor(Color.WHITE);
            // When isInsideF is true, the selection count of a selected row is hidden.
            if (isInsideF)
                personViewHolder.folderSelected.setVisibility(View.INVISIBLE);
            else
                personViewHolder.folderSelected.setVisibility(View.VISIBLE);

        }
        final int finalColor_b = color_b;
        final int finalColor_t = color_t;

        // The accent colour is captured at bind time, so the long-click listener uses the colour
        // this bind chose.
        final int color = personViewHolder.imageText.getCurrentTextColor();
        // One-element arrays let the touch listener store coordinates that the long-click listener
        // reads later.
        final int y[] = {0};
        final int x[] = {0};
        final RelativeLayout relativeLayout = personViewHolder.relativeLayout;
        final View parent = (View) personViewHolder.relativeLayout.getParent();
        // запоминаем точку касания, из неё запускается анимация выделения
        personViewHolder.relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                x[0] = (int) event.getX();
                y[0] = (int) event.getY();


                // Returning false leaves the event unconsumed, so long-click detection still runs.
                return false;
            }
        });

        if (!filesString.get(i).equals("НАЗАД")) {
            personViewHolder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    // Selecting paints the row in the accent colour and the outer item view in the
                    // window colour, then records both the position and the path.
                    if (!selected.contains(i)) {

                        view.setBackgroundColor(color);
                        String hexColor = String.format("#%06X", (0xFFFFFF & (finalColor_b)));
                        personViewHolder.itemView.setBackgroundColor(Color.parseColor(hexColor));
                        personViewHolder.folderSizes.setTextColor(Color.WHITE);
                        personViewHolder.folderName.setTextColor(Color.WHITE);
                        personViewHolder.folderSelected.setTextColor(Color.WHITE);

                        selected.add(i);
                        pathes.add(files.get(i).getPath());
                        Animate(x[0], y[0], personViewHolder.relativeLayout);
                        if (isInsideF)
                            personViewHolder.folderSelected.setVisibility(View.INVISIBLE);
                        else
                            personViewHolder.folderSelected.setVisibility(View.VISIBLE);
                    } else {
                        String hexColor = String.format("#%06X", (0xFFFFFF & (finalColor_b)));
                        view.setBackgroundColor(Color.parseColor(hexColor));

                        personViewHolder.itemView.setBackgroundColor(color);
                        hexColor = String.format("#%06X", (0xFFFFFF & (finalColor_t)));
                        personViewHolder.folderSizes.setTextColor(Color.parseColor(hexColor));
                        personViewHolder.folderName.setTextColor(Color.parseColor(hexColor));
                        personViewHolder.folderSelected.setTextColor(Color.parseColor(hexColor));
                        personViewHolder.folderSelected.setVisibility(View.VISIBLE);
                        // indexOf makes remove take a list index, not the position i itself used
                        // as an index.
                        selected.remove(selected.indexOf(i));
                        // The path string is removed by value, matching the entry added when the
                        // row was selected.
                        pathes.remove(pathes.indexOf(files.get(i).getPath()));
                        Animate(x[0], y[0], personViewHolder.relativeLayout);
                    }


                    return true;
                }
            });
        } else {
            personViewHolder.relativeLayout.setOnLongClickListener(null);
        }
        // The choose-storage row cannot be selected. It hides the counts, is kept out of
        // recycling, and moves its label like the back row.
        if (filesString.get(i).equals(context.getResources().getString(R.string.choosestorage))) {
            personViewHolder.relativeLayout.setOnLongClickListener(null);
            personViewHolder.folderSelected.setVisibility(View.GONE);
            personViewHolder.emptyview.setVisibility(View.GONE);
            personViewHolder.folderSelected.setVisibility(View.GONE);
            personViewHolder.folderSizes.setText("");
            personViewHolder.setIsRecyclable(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.textView);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.textView);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
                params.addRule(RelativeLayout.END_OF, R.id.textView);
            params.setMargins(dpToPx(18), dpToPx(10), dpToPx(0), 0);
            personViewHolder.folderName.setLayoutParams(params);
        }

    }


    Context context;
    boolean isInsideF;
    ArrayList<String> filesString = new ArrayList<>();
    ArrayList<File> files = new ArrayList<>();
    ArrayList<String> ofolders = new ArrayList<>();
    ArrayList<String> ofiles = new ArrayList<>();
    boolean isChild = false;

    /**
     * The caller's lists are kept by reference, so later changes the caller makes to them appear
     * once the adapter is notified.
     */
    public RVadapter(ArrayList<String> files, ArrayList<File> files2, Context ctx, boolean isInsideF) {
        filesString = files;
        this.files = files2;
        context = ctx;
        this.isInsideF = isInsideF;
    }


    @Override
    public int getItemCount() {
        // Row count comes from filesString, so files must have at least as many entries or binding
        // fails on files.get(i).
        return filesString.size();
    }

    /**
     * Plays an 800 ms circular reveal on the view, centred on the touch point. Example: for a
     * 400×100 view touched at (100, 30), dx = 300, dy = 70 and the radius is hypot(300, 70) ≈ 308.
     */
    public void Animate(int x, int y, View view) {
        // центр анимации - точка касания
        int cx = x;
        int cy = y;

        // финальный радиус - расстояние до самого дальнего угла view
        int dx = Math.max(cx, view.getWidth() - cx);
        int dy = Math.max(cy, view.getHeight() - cy);
        float finalRadius = (float) Math.hypot(dx, dy);

        // создаём анимацию
        Animator anim =
                ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(800);
        anim.start();

    }

    public void CheckToDel(int pos) {
        if (selected.contains(pos))
            return;

    }

    /**
     * Saves a copy of selected under path, so a later ResetList does not empty the saved list.
     * Example: selected [2, 5] with a new path appends path and [2, 5]. An empty selection for a
     * path that is not saved stores nothing, and any exception is swallowed.
     */
    public void UpdateList(File path) {
        try {
            if (selected.size() > 0) {
                if (paths.contains(path)) {
                    positions.get(paths.indexOf(path)).clear();
                    ArrayList<Integer> tmpList = new ArrayList<>(selected);
                    // Removing and inserting at the same index keeps positions aligned with paths.
                    positions.remove(paths.indexOf(path));
                    positions.add(paths.indexOf(path), tmpList);
                } else {
                    paths.add(path);
                    ArrayList<Integer> tmpList = new ArrayList<>(selected);
                    positions.add(tmpList);
                }
            } else if (selected.size() == 0) {
                // An empty selection replaces a folder's saved list with an empty one, so its row
                // stops showing a count.
                if (paths.contains(path)) {
                    positions.get(paths.indexOf(path)).clear();
                    ArrayList<Integer> tmpList = new ArrayList<>(selected);
                    positions.remove(paths.indexOf(path));
                    positions.add(paths.indexOf(path), tmpList);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Only selected is cleared. pathes and the lists saved by UpdateList stay as they are.
     */
    public void ResetList() {
        selected.clear();

    }

    /**
     * Appends the saved positions to selected without clearing it first, so ResetList beforehand
     * keeps each position listed once.
     */
    public void LoadList(File path) {
        if (paths.contains(path)) {
            ArrayList<Integer> temp = positions.get(paths.indexOf(path));
            for (int i = 0; i < temp.size(); i++) {
                selected.add(temp.get(i));
            }
        }
    }


    /**
     * Converts dp to pixels with the display density and truncates the result. Example: 18 dp at
     * density 2.0 gives 36 px.
     */
    private int dpToPx(int sizeInDP) {
        // заводим локальную переменную с интовым значением pixels
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                sizeInDP, context.getResources().getDisplayMetrics());
        return pixels;
    }

    /**
     * The new value affects only rows bound after this call.
     */
    public void UpdateBool(boolean state) {
        isInsideF = state;
    }

    /**
     * path2 must equal the path of an entry in files and that position must be selected. File
     * equality compares pathnames, and the row is then rebound to show it as unselected.
     */
    public void RemoveFromSelected(String path, String path2) {
        File tempF = new File(path2);
        selected.remove(selected.indexOf(files.indexOf(tempF)));
        pathes.remove(path2);
        notifyItemChanged(files.indexOf(tempF));

    }

    /**
     * Returns the live list, so a caller sees later selection changes and can change it.
     */
    public ArrayList<String> ReturnPathes() {
        return pathes;
    }

    /**
     * Counts the subfolders and files of the folder at cur_i on a worker thread and writes the
     * counts into the holder's folderSizes text.
     */
    class CatTask extends AsyncTask<String, Integer, Void> {
        int i = 0;
        int j = 0;
        int cur_i;
        PersonViewHolder personViewHolder;
        /**
         * Empty arrays make length valid even when listing fails before they are replaced.
         */
        String[] odirectories = {};
        String[] ofiles = {};
        ArrayList<File> apathes;

        public CatTask(int i, ArrayList<File> afiles, PersonViewHolder personViewHolder) {
            cur_i = i;
            apathes = afiles;
            this.personViewHolder = personViewHolder;
            // The row's latest task; an earlier one for a folder the row no longer shows is ignored.
            personViewHolder.folderSizes.setTag(this);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected Void doInBackground(String... urls) {
            try {
                // list returns null when the entry is not a readable directory. onPostExecute then
                // throws on .length, the exception is caught, and folderSizes is blanked.
                odirectories = apathes.get(cur_i).list(new FilenameFilter() {
                    @Override
                    public boolean accept(File current, String name) {
                        i++;
                        return new File(current, name).isDirectory();
                    }
                });
                ofiles = apathes.get(cur_i).list(new FilenameFilter() {
                    @Override
                    public boolean accept(File current, String name) {
                        j++;
                        return new File(current, name).isFile();
                    }
                });
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // runs on UI thread after post process
            if (personViewHolder.folderSizes.getTag() != this)
                return;

            try {
                // Shows, for example, "3 folders 5 files". A null entry or listing blanks the text
                // instead.
                personViewHolder.folderSizes.setText(odirectories.length + " folders " + ofiles.length + " files");
                // For a null entry the listing throws inside doInBackground and the arrays stay
                // empty, so without this line the row would read "0 folders 0 files".
                if (apathes.get(cur_i) == null)
                    personViewHolder.folderSizes.setText("");
            } catch (Exception ex) {
                personViewHolder.folderSizes.setText("");
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the raw counters, which count every name the filters saw, not only folders or
            // files.
            personViewHolder.folderSizes.setText(i + " folders " + j + " files");
            if (apathes.get(cur_i) == null)
                personViewHolder.folderSizes.setText("");
        }
    }

}
