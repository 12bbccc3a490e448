/*
 * Binds each format row as a label built from its name and extension, with an optional folder line
 * and colours showing whether the row is selected. The four parallel lists come from the caller
 * and are changed in place. The close button deletes a row from all of them and tells sortSetup
 * when none remain. A tap forwards the row's position to sortSetup.OnFormatDialogClick, and a long
 * press toggles the selection flag with a circular reveal from the last touch point. Binding
 * records each holder once in personArray and each unselected position in inselected.
 */
package ralvara.sort2folder.Adapters;

import ralvara.sort2folder.Fragments.SortSetup;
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

/**
 * Adapter over four parallel lists (formatnames, formats, folders, selectedformats) that must stay
 * the same length. Index i in each describes row i. inselected records the positions of rows
 * deselected; the colours follow selectedformats.
 */
public class SelectFormatsAdapter extends RecyclerView.Adapter<SelectFormatsAdapter.PersonViewHolder> {
    private ArrayList<String> formatnames;
    private ArrayList<String> formats;
    private ArrayList<String> folders;
    private ArrayList<Boolean> selectedformats;
    ArrayList<Integer> inselected = new ArrayList<>();
    SortSetup sortSetup;
    private int selectedPos = 0;
    /**
     * Holds each holder bound so far, once each. A holder leaves this list when its close button
     * removes the row.
     */
    ArrayList<PersonViewHolder> personArray = new ArrayList<>();

    Context context;

    public SelectFormatsAdapter(ArrayList<String> formatnames, ArrayList<String> formats, ArrayList<String> folders, Context context,  SortSetup sortSetup, ArrayList<Boolean> selectedformats) {
        this.formatnames = formatnames;
        this.formats = formats;
        this.folders = folders;
        this.context = context;
        this.sortSetup = sortSetup;
        this.selectedformats = selectedformats;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder
    {
        TextView formatName,secondaryName;
        ImageButton closeButton;
        RelativeLayout relativeLayout;

        int position;

        public int getPos()
        {
            return position;
        }

        PersonViewHolder(View itemView) {
            super(itemView);
            formatName = (TextView) itemView.findViewById(R.id.mainText);
            closeButton = (ImageButton) itemView.findViewById(R.id.imageButton);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.myrelative);
            secondaryName = (TextView) itemView.findViewById(R.id.secondaryText);
        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_select_formats, parent, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }

    /**
     * Converts density-independent pixels using the display density and truncates the result; for
     * example, 16 dp at density 2.0 gives 32 px.
     */
    private int dpToPx(int sizeInDP){
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                sizeInDP, context.getResources().getDisplayMetrics());

        return pixels;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {
        // On API level 18 and lower, the row is drawn in a software layer instead of a hardware
        // one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            personViewHolder.itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // For name Images and format jpg, the label reads Images [jpg] with a trailing space. The
        // secondary line and grey icon are reset first because a recycled holder may still carry a
        // previous row's folder and icon.
        personViewHolder.formatName.setText(formatnames.get(position) + " [" + formats.get(position) + "] ");
        personViewHolder.secondaryName.setVisibility(View.GONE);
        personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_grey600_24dp);

        // An empty name shows only the bracketed format, so jpg becomes [jpg].
        if(formatnames.get(position).equals("")) {
            personViewHolder.formatName.setText("[" + formats.get(position) + "]");
        }

        // When a folder is set, it shows as a second line and the close button aligns to that
        // line's bottom; otherwise a recycled row drops that rule.
        ((RelativeLayout.LayoutParams) personViewHolder.closeButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        if(!folders.get(position).equals("")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) personViewHolder.closeButton.getLayoutParams();
            // Aligns the close button's bottom with the folder line, which is made visible with
            // the folder text just below.
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.secondaryText);
            personViewHolder.closeButton.setLayoutParams(params);
            personViewHolder.secondaryName.setVisibility(View.VISIBLE);
            personViewHolder.secondaryName.setText(folders.get(position));
        }

        // The same index is removed from all four lists so they stay aligned. Removing the last
        // entry calls Reupdate(false). The position counts removals not laid out yet; a row
        // already removed has none.
        personViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = personViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                folders.remove(position);
                formatnames.remove(position);
                formats.remove(position);
                selectedformats.remove(position);
                if(formatnames.size()==0){
                    sortSetup.Reupdate(false);
                }
                // The lists are already shorter when this runs, so getItemCount agrees with the
                // removal the RecyclerView is told about.
                notifyItemRemoved(position);
                personArray.remove(personViewHolder);
            }
        });

        // A holder is bound many times as it is recycled; the contains check keeps a single entry
        // for it.
        if (!personArray.contains(personViewHolder))
            personArray.add(personViewHolder);

        personViewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout position is read at tap time, so rows shifted by earlier removals
                // report where they are now.
                sortSetup.OnFormatDialogClick(personViewHolder.getLayoutPosition());
            }
        });

        // Rows whose flag is true are drawn selected: blue fill, white text and a white close icon.
        if(selectedformats.get(position)){
            personViewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#2196F3"));
            personViewHolder.formatName.setTextColor(Color.WHITE);
            personViewHolder.secondaryName.setTextColor(Color.WHITE);
            personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_white_24dp);
        }else{
            personViewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            personViewHolder.formatName.setTextColor(Color.parseColor("#FF757575"));
            personViewHolder.secondaryName.setTextColor(Color.parseColor("#FF757575"));
        }
        final int color = Color.parseColor("#2196F3");

        // Last touch point, used as the center of the reveal animation
        final int[] touchY = {0};
        final int[] touchX = {0};
        personViewHolder.relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                touchX[0] = (int) event.getX();
                touchY[0] = (int) event.getY();
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still receive it.
                return false;
            }
        });

        // Unselected rows get a blue itemView behind the white relativeLayout. Their position is
        // added to inselected only if absent, so rebinding row 2 twice stores 2 once.
        if(!selectedformats.get(position)) {
            personViewHolder.relativeLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            personViewHolder.itemView.setBackgroundColor(color);
            personViewHolder.formatName.setTextColor(Color.parseColor("#FF757575"));
            personViewHolder.secondaryName.setTextColor(Color.parseColor("#FF757575"));
            personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_grey600_24dp);
            if (!inselected.contains(position))
                inselected.add(position);
            selectedformats.set(position, false);
        }


        // A long click toggles selection for the row's position at the time of the click, as
        // the close button reads it, because removals shift the rows. Returning true consumes
        // the event, so the row's click handler does not also run.
        personViewHolder.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int position = personViewHolder.getLayoutPosition();
                if(selectedformats.get(position)) {
                    view.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // itemView takes the outgoing colour while relativeLayout takes the new one.
                    // The reveal on relativeLayout then grows the new colour in a circle over the
                    // old, and the other branch does the same the other way round.
                    personViewHolder.itemView.setBackgroundColor(color);
                    personViewHolder.formatName.setTextColor(Color.parseColor("#FF757575"));
                    personViewHolder.secondaryName.setTextColor(Color.parseColor("#FF757575"));
                    personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_grey600_24dp);
                    inselected.add(position);
                    selectedformats.set(position, false);
                    Animate(touchX[0],touchY[0],personViewHolder.relativeLayout);
                }else{
                    view.setBackgroundColor(color);
                    personViewHolder.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    // -1 is 0xFFFFFFFF, opaque white, the same colour as Color.WHITE.
                    personViewHolder.formatName.setTextColor(-1);
                    personViewHolder.secondaryName.setTextColor(-1);
                    personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_white_24dp);
                    // Removed as an Integer, because remove(int) removes by index.
                    inselected.remove(Integer.valueOf(position));
                    selectedformats.set(position, true);
                    Animate(touchX[0],touchY[0],personViewHolder.relativeLayout);
                }
                return true;
            }
        });
    }

    /**
     * Same rule as in MP3Adapter: null hides the row and separator, and non-empty text shows them.
     * A non-null empty value leaves both unchanged.
     */
    void setValue(Object value, TextView textView, TableRow row, View seperator) {
        if (value != null) {
            if (!TextUtils.isEmpty(value.toString())) {
                textView.setText(String.valueOf(value));
                showViews(row,seperator);
            }
        } else {
            hideViews(row,seperator);
        }
    }

    private void showViews(TableRow row,View seperator) {
        row.setVisibility(View.VISIBLE);
        seperator.setVisibility(View.VISIBLE);
    }
    private void hideViews(TableRow row, View seperator) {
        row.setVisibility(View.INVISIBLE);
        seperator.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // Counted from formatnames, so each of the other three lists must hold at least as many
        // entries for binding to succeed.
        return formatnames.size();
    }

    public void Recount(){
    }

    public void Animate(int x, int y, View mView){
        View myView = mView;

        // get the center for the clipping circle
        int cx = x;
        int cy = y;

        // get the final radius for the clipping circle
        int dx = Math.max(cx, myView.getWidth() - cx);
        int dy = Math.max(cy, myView.getHeight() - cy);
        // The radius reaches the corner farthest from the touch point. For a 400 by 100 view
        // touched at (100, 40), dx is 300, dy is 60 and the radius is about 305.9.
        float finalRadius = (float) Math.hypot(dx, dy);

        // createCircularReveal from the io.codetail library clips the view to a circle that grows
        // from radius 0 to finalRadius over 800 ms, speeding up and then slowing down.
        Animator animator = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        animator.start();
    }
}
