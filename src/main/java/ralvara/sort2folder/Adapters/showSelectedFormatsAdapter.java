/*
 * Binds the search page's list of file formats to RecyclerView rows that track a search moving
 * through them by index `current`. Rows before it show FOUND with the matching count from
 * `founded`, the row at it shows SEARCHING... with its close button disabled, and rows after it
 * read IN QUEUE, dimmed. Closing a row has SearchFiles remove the format; if the format was
 * already searched, its count is also dropped from `founded` and `current` shifts, keeping both
 * lists aligned by index. An empty list ends in `Reupdate(false)`.
 */
package ralvara.sort2folder.Adapters;

import ralvara.sort2folder.Fragments.SearchFiles;
import ralvara.sort2folder.R;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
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

public class showSelectedFormatsAdapter extends RecyclerView.Adapter<showSelectedFormatsAdapter.PersonViewHolder> {

    /**
     * Held by reference and shrunk by SearchFiles.RemoveFormat, which this adapter relies on for
     * its row count.
     */
    private ArrayList<String> formats;
    Context context;
    /**
     * One count per finished format, indexed like the rows before `current`. For example, with
     * current = 3, founded holds three counts for rows 0, 1 and 2.
     */
    ArrayList <Integer> founded;
    private int current;
   private int selectedPos = 0;
    SearchFiles searchFiles;




    /**
     * Stores references only, so later changes to either list show up here.
     */
    public showSelectedFormatsAdapter(ArrayList<String> formats,ArrayList <Integer> founded, int current, Context context, SearchFiles searchFiles) {
        this.formats = formats;
        this.context = context;
        this.current = current;
        this.searchFiles = searchFiles;
        this.founded = founded;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_show_formats, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    /**
     * Converts density-independent pixels to pixels for this display and truncates the result. For
     * example, 8 dp at density 2 gives 16 px.
     */
    private int dpToPx(int sizeInDP) {
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                sizeInDP, context.getResources().getDisplayMetrics());
        return pixels;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int i) {

        // A recycled row may still be green from a found format.
        personViewHolder.formatName.setTextColor(personViewHolder.secondaryName.getTextColors());
        // The three branches below cover every index exactly once, and each one sets the text,
        // button state and every alpha.
        if (i == current){
            personViewHolder.formatName.setText("SEARCHING...");
            personViewHolder.closeButton.setEnabled(false);
            personViewHolder.closeButton.setAlpha(0.2f);
            personViewHolder.secondaryName.setAlpha(1f);
            personViewHolder.formatName.setAlpha(1f);

        }

        // founded.get(i) is valid here only while founded holds at least `current` counts.
        if (i < current){
            personViewHolder.formatName.setText("FOUND : " + String.valueOf(founded.get(i)));
            personViewHolder.formatName.setTextColor(Color.parseColor("#4CAF50"));
            personViewHolder.closeButton.setEnabled(true);
            personViewHolder.closeButton.setAlpha(1f);
            personViewHolder.formatName.setAlpha(0.9f);
            personViewHolder.secondaryName.setAlpha(0.8f);
        }

        if (i > current){
            personViewHolder.formatName.setText("IN QUEUE");
            personViewHolder.closeButton.setEnabled(true);
            personViewHolder.closeButton.setAlpha(1f);
            personViewHolder.formatName.setAlpha(0.5f);
            personViewHolder.secondaryName.setAlpha(0.5f);
        }

        // Rows always show the format string itself; only the label above it depends on progress.
        personViewHolder.secondaryName.setText(formats.get(i));
        personViewHolder.secondaryName.setVisibility(View.VISIBLE);
        personViewHolder.closeButton.setImageResource(R.drawable.ic_close_circle_grey600_24dp);

        int color = Color.parseColor("#2196F3");

        // One-element arrays let the anonymous listener record the last touch point within the
        // row.
        final int[] y = {0};
        final int[] x = {0};
        personViewHolder.relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                x[0] = (int) event.getX();
                y[0] = (int) event.getY();

                // Not consuming the event leaves the button and row clicks working.
                return false;
            }

        });

        personViewHolder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position counts removals not laid out yet; a row already removed has none.
                int position = personViewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;

                // The removal is announced before the lists change; the index read above stays
                // valid for the calls that follow.
                notifyItemRemoved(position);
                // formats is the search page's fullformatlist. Its folder, path and template
                // lists lose the same index, so the formats after it keep their own.
                searchFiles.RemoveFormat(position);
                // A finished format leaves its count, and the searching row moves up with the rest.
                if (position < current) {
                    // For example, with current = 3 and founded = [5, 0, 2], removing row 1 leaves
                    // founded = [5, 2] and current = 2, so the format being searched still shows
                    // SEARCHING.... Queued rows have no count, so founded is untouched for them.
                    founded.remove(position);
                    current--;
                }


                // This is read after RemoveFormat has shrunk the shared list.
                if (formats.size() == 0){
                    searchFiles.Reupdate(false);
                }


            }
        });

    }


    /**
     * A null value hides the row and separator but keeps their space. Text that is non-null but
     * empty leaves everything as it was.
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

    private void showViews(TableRow row, View seperator){
        row.setVisibility(View.VISIBLE);
        seperator.setVisibility(View.VISIBLE);
    }

    private void hideViews(TableRow row, View seperator){
        row.setVisibility(View.INVISIBLE);
        seperator.setVisibility(View.INVISIBLE);
    }


    @Override
    public int getItemCount() {
        return formats.size();
    }

    /**
     * Holds the four child views of a row, looked up once when the holder is built.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView formatName;
        ImageButton closeButton;
        RelativeLayout relativeLayout;
        TextView secondaryName;

        int position;
        public int getPos(){
            return position;
        }

        PersonViewHolder(View itemView) {
            super(itemView);
            formatName = (TextView)itemView.findViewById(R.id.mainText);
            closeButton = (ImageButton) itemView.findViewById(R.id.imageButton);
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.myrelative);
            secondaryName = (TextView)itemView.findViewById(R.id.secondaryText);
        }
    }



    /**
     * The reveal starts at (x, y) with radius 0 and ends at the distance to the farthest corner.
     * For example, a 300×120 view touched at (250, 20) gives dx = 250, dy = 100 and a radius of
     * about 269.
     */
    public void Animate(int x, int y, View mView){
        int cx, cy;
        final View myView = mView;
        cx = x;
        cy = y;

        int dx = Math.max(cx, myView.getWidth() - cx);
        int dy = Math.max(cy, myView.getHeight() - cy);
        float finalRadius = (float) Math.hypot(dx, dy);


        Animator animator =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(800);
        animator.start();

    }

   public void Recount(){
   }


}
