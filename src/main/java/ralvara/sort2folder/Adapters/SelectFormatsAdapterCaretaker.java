/*
 * Binds a list of file formats to RecyclerView rows. Each row shows a format name with its
 * extension in brackets, an optional destination-folder line and a close button. Four parallel
 * lists (formatnames, formats, folders, selectedformats) are read by row position and must stay
 * the same length; getItemCount follows formatnames. A tap on a row passes its position to the
 * Caretaker's OnFormatDialogClick. A long press toggles the row's selection flag and colours with
 * a circular reveal from the last touch point, and the close button removes the row from all four
 * lists. The lists are the caller's own references, so those changes are visible to the caller.
 */
package ralvara.sort2folder.Adapters;

import ralvara.sort2folder.Fragments.Caretaker;
import ralvara.sort2folder.Fragments.S2FCaretakerWatchService;
import ralvara.sort2folder.R;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;

public class SelectFormatsAdapterCaretaker extends RecyclerView.Adapter<SelectFormatsAdapterCaretaker.PersonViewHolder> {

    /**
     * Destination folder for each row; an empty string hides the second text line for that row.
     */
    private ArrayList<String> folders;
    private int selectedPos = 0;
    private int positionbylist = 0;

    /**
     * Row positions recorded in the white style. After a bind, a position whose selectedformats
     * entry is false is in this list; the colours follow selectedformats.
     */
    ArrayList<Integer>inselected = new ArrayList<>();
    Caretaker caretaker;
    S2FCaretakerWatchService s2FCaretakerWatchService;
    /**
     * Holders that have been bound and not yet closed. Each holder is added on its first bind and
     * dropped when its close button removes its row.
     */
    ArrayList<PersonViewHolder>personArray = new ArrayList<>();
    Context context;
    private ArrayList<String> formatnames;
    private ArrayList<String>formats;
    /**
     * Selection flag for each row. True shows a blue row with white text and a white close icon;
     * false shows a white row with grey text and a grey icon.
     */
    private ArrayList<Boolean>selectedformats;

    /**
     * Holds the views of one row, looked up once by id so that each bind only sets values.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        public int getPos(){
            return position;
        }

        int position;
        TextView formatName;
        TextView secondaryName;
        RelativeLayout relativeLayout;
        ImageButton closeButton;

        PersonViewHolder(View itemView) {
            super(itemView);

            formatName = (TextView)itemView.findViewById(R.id.mainText);
            closeButton = (ImageButton)itemView.findViewById(R.id.imageButton);
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.myrelative);
            secondaryName = (TextView)itemView.findViewById(R.id.secondaryText);

        }
    }

    /**
     * Stores the lists without copying them. formatnames, formats, folders and selectedFormats
     * must have equal sizes, because each bind and each removal indexes all four with the same
     * position.
     */
    public SelectFormatsAdapterCaretaker(ArrayList<String> formatnames,
                                         ArrayList<String> formats,
                                         ArrayList<String> folders,
                                         Context context,
                                         Caretaker caretaker,
                                         ArrayList<Boolean> selectedFormats,
                                         S2FCaretakerWatchService s2FCaretakerWatchService,
                                         int position){
        this.formatnames = formatnames;
        this.formats = formats;
        this.folders = folders;
        this.context = context;
        this.caretaker = caretaker;
        this.selectedformats = selectedFormats;
        this.s2FCaretakerWatchService = s2FCaretakerWatchService;
        this.positionbylist = position;
    }


    public void Recount(){

    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout's params resolve against it.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_select_formats, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    /**
     * Converts density-independent pixels to pixels for this context's display, truncating the
     * result; for example, 16 dp at a density of 2.0 gives 32.
     */
    private int dpToPx(int sizeInDP) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP,
                context.getResources().getDisplayMetrics());
        return pixels;
    }

    /**
     * Resets every view a recycled holder may carry over from another row, then sets text, the
     * folder line, colours and listeners from the lists at this position.
     */
    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            personViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // For example, the name "Images" with the format "jpg" shows "Images [jpg] ".
        personViewHolder.formatName.setText(formatnames.get(position) + " [" + formats.get(position) + "] ");

        personViewHolder.secondaryName.setVisibility(View.GONE);
        // Set to the grey icon first; only the selected branch below switches it to white.
        personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_grey600_24dp);

        // An empty name shows only the bracketed format, for example "[jpg]", with no surrounding
        // spaces.
        if (formatnames.get(position).equals("")){
            personViewHolder.formatName.setText("[" + formats.get(position) + "]");
        }

        // Only a non-empty folder shows the second line. The close button is then aligned to the
        // bottom of that line; otherwise a recycled row drops that rule.
        ((RelativeLayout.LayoutParams) personViewHolder.closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        if (!folders.get(position).equals("")){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)personViewHolder.closeButton.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.secondaryText);
            personViewHolder.closeButton.setLayoutParams(params);

            personViewHolder.secondaryName.setVisibility(View.VISIBLE);
            personViewHolder.secondaryName.setText(folders.get(position));
        }

        // Removes the same index from all four lists so they stay aligned. The index is read at
        // click time because earlier removals shift the rows, and counts removals not laid out
        // yet; a row already removed has none. The lists are shrunk before notifyItemRemoved, so
        // getItemCount already reflects the removal.
        personViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = personViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                folders.remove(position);
                formatnames.remove(position);
                formats.remove(position);
                selectedformats.remove(position);
                notifyItemRemoved(position);
                personArray.remove(personViewHolder);
            }
        });

        // The contains check keeps each holder in the list once, since a holder is bound again
        // each time it is recycled.
        if (!personArray.contains(personViewHolder))
            personArray.add(personViewHolder);

        // Reads the layout position when the click happens, so the Caretaker gets the index shown
        // on screen rather than the one captured at bind.
        personViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caretaker.OnFormatDialogClick(personViewHolder.getLayoutPosition());
            }
        });

        // Sets colours for both states; the unselected block further down repeats the white
        // styling and also records the position.
        if (selectedformats.get(position)) {
            personViewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#2196F3"));
            personViewHolder.formatName.setTextColor(Color.parseColor("#FFFFFF"));
            personViewHolder.secondaryName.setTextColor(Color.parseColor("#FFFFFF"));
            personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_white_24dp);
        }else {
            personViewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            personViewHolder.formatName.setTextColor(Color.parseColor("#FF757575"));
            personViewHolder.secondaryName.setTextColor(Color.parseColor("#FF757575"));
        }
        final int color = Color.parseColor("#2196F3");

        // One-element arrays let the touch listener store coordinates that the long-click listener
        // reads later, since captured locals must be final.
        final int[] y = {0};
        final int[] x = {0};
        personViewHolder.relativeLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Coordinates are relative to relativeLayout, which is the view the reveal is
                // drawn on.
                x[0] = (int) event.getX();
                y[0] = (int) event.getY();


                // Returning false leaves the event unconsumed, so click and long-click detection
                // still run.
                return false;
            }
        });

        // Besides the white style, the item view behind the layout turns blue, so a later reveal
        // of the white layout grows over blue.
        if(!selectedformats.get(position)) {
            personViewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            personViewHolder.itemView.setBackgroundColor(color);
            personViewHolder.formatName.setTextColor(Color.parseColor("#FF757575"));
            personViewHolder.secondaryName.setTextColor(Color.parseColor("#FF757575"));
            personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_grey600_24dp);

            // The contains check avoids adding the same position twice when it is bound again.
            if (!inselected.contains(position))
                inselected.add(position);
            selectedformats.set(position, false);
        }

            // Toggles the row at its position at the time of the click, as the close button
            // reads it. If its flag is true, the row turns white and the flag becomes false.
            // Otherwise the row turns blue and the flag becomes true. Both branches reveal from
            // the last touch point.
            personViewHolder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = personViewHolder.getLayoutPosition();
                    if(selectedformats.get(position)){
                        v.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        personViewHolder.itemView.setBackgroundColor(color);
                        personViewHolder.formatName.setTextColor(Color.parseColor("#FF757575"));
                        personViewHolder.secondaryName.setTextColor(Color.parseColor("#FF757575"));
                        personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_grey600_24dp);

                        inselected.add(position);
                        selectedformats.set(position, false);
                        Animate(x[0], y[0], personViewHolder.relativeLayout);
                    }else{
                        // The item view behind turns white, so the blue layout revealed by Animate
                        // spreads over white.
                        v.setBackgroundColor(color);
                        personViewHolder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        personViewHolder.formatName.setTextColor(Color.parseColor("#FFFFFF"));
                        personViewHolder.secondaryName.setTextColor(Color.parseColor("#FFFFFF"));
                        personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_white_24dp);

                        // Removed as an Integer: remove(int) on an ArrayList<Integer> removes
                        // by index, not by value.
                        inselected.remove(Integer.valueOf(position));
                        selectedformats.set(position, true);
                        Animate(x[0], y[0], personViewHolder.relativeLayout);
                    }

                    // Returning true consumes the long press, so the short-click listener does not
                    // also fire.
                    return true;
                }
            });
    }


    /**
     * Sets the text and shows the row and separator when value is non-null and its text is
     * non-empty, and hides both when value is null. A non-null value with empty text leaves text
     * and visibility unchanged.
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
        // INVISIBLE keeps the space the row and separator take up, unlike GONE.
        row.setVisibility(View.INVISIBLE);
        seperator.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return formatnames.size();
    }


    /**
     * Reveals mView as a circle growing from (x, y) to the distance of its farthest corner, so the
     * circle ends covering the whole view. For example, on a 400×100 view touched at (100, 30), dx
     * is 300, dy is 70 and the final radius is about 308.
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
        // Runs for 800 ms, easing in and out.
        animator.setDuration(800);
        animator.start();
    }
}
