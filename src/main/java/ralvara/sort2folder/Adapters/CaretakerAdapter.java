/*
 * Shows one row per name with a watch state taken from a parallel list of flags, and lets each
 * row's button flip that state. The flags list is the caller's own, so every toggle changes it in
 * place. The pause branch also stops the watch service once no flag is true. Long-pressing a row
 * passes its position to the caretaker and hides all progress circles. Each bind records its
 * holder by position in holders, which stopAnimation and showAnimation walk, so removing a flag
 * must be matched by a removeHolder call.
 */
package ralvara.sort2folder.Adapters;

import ralvara.sort2folder.Fragments.Caretaker;
import ralvara.sort2folder.Fragments.S2FCaretakerWatchService;
import ralvara.sort2folder.R;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class CaretakerAdapter  extends RecyclerView.Adapter<CaretakerAdapter.PersonViewHolder>  {

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        TextView prefName;
        TextView statusName;
        ProgressBar progressCircle;
        ImageButton imageButton;

        /**
         * Looks up the row's two labels, progress circle and button once, so each bind reuses them
         * instead of searching the view tree again.
         */
        PersonViewHolder(View itemView) {
            super(itemView);
            prefName = (TextView) itemView.findViewById(R.id.textView48);
            statusName = (TextView) itemView.findViewById(R.id.textView49);
            progressCircle = (ProgressBar) itemView.findViewById(R.id.progressCirclePlay);
            imageButton = (ImageButton) itemView.findViewById(R.id.imageButton8);
        }
    }

    ArrayList<PersonViewHolder> personArray = new ArrayList<>();
    /**
     * itemNames and booleans are parallel: index i holds the name and watch flag for row i. Both
     * are stored by reference, not copied.
     */
    private ArrayList<String> itemNames;
    private ArrayList<Boolean> booleans;
    /**
     * Indexed by adapter position; the same holder may sit at several indices.
     */
    private ArrayList<PersonViewHolder> holders = new ArrayList<>();

    Context context;
    private Caretaker caretaker;
    S2FCaretakerWatchService s2FCaretakerWatchService;

    public CaretakerAdapter(ArrayList<String> itemNames, ArrayList<Boolean> booleans,
                            Context context, Caretaker caretaker, S2FCaretakerWatchService watchService) {
        this.itemNames = itemNames;
        this.booleans = booleans;
        this.context = context;
        this.caretaker = caretaker;
        this.s2FCaretakerWatchService = watchService;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to its parent itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_caretaker, viewGroup, false);
        PersonViewHolder holder = new PersonViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, int position) {
        // holders keeps the latest holder bound to each position, so showAnimation and
        // stopAnimation can reach rows by index. Positions not bound yet are filled with this
        // holder until their own row is bound.
        if (holders.size() - 1 < position) {
            while (holders.size() < position) holders.add(personViewHolder);
            holders.add(position, personViewHolder);
        } else{
            // The position already has an entry, so it is replaced in place.
            holders.remove(position);
            holders.add(position, personViewHolder);
        }
        personViewHolder.prefName.setText(itemNames.get(position));
        if (booleans.get(position)){
            personViewHolder.statusName.setText("Watching...");
            personViewHolder.progressCircle.setVisibility(View.VISIBLE);
            personViewHolder.imageButton.setImageResource(R.drawable.ic_pause_circle_grey600_36dp);
        } else {
            personViewHolder.statusName.setText("Idle");
            personViewHolder.progressCircle.setVisibility(View.GONE);
            personViewHolder.imageButton.setImageResource(R.drawable.ic_play_circle_grey600_36dp);
        }
        personViewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getLayoutPosition is read at click time rather than the captured position, since
                // the holder may have moved or been rebound since this listener was set.
                if (booleans.get(personViewHolder.getLayoutPosition())){
                    personViewHolder.statusName.setText("Idle");
                    personViewHolder.progressCircle.setVisibility(View.GONE);
                    personViewHolder.imageButton.setImageResource(R.drawable.ic_play_circle_grey600_36dp);
                    // The flag is written before notifyItemChanged, because the rebind that
                    // follows redraws the row from booleans.
                    booleans.set(personViewHolder.getLayoutPosition(), false);
                    notifyItemChanged(personViewHolder.getLayoutPosition());
                    // Only the pause branch stops the service, and only when no row is left
                    // watching; the play branch changes just the flag and the row.
                    if (booleans.contains(true) == false){
                        Intent intent = new Intent(context, S2FCaretakerWatchService.class);
                        context.stopService(intent);
                    }
                }else {
                    personViewHolder.statusName.setText("Watching...");
                    personViewHolder.progressCircle.setVisibility(View.VISIBLE);
                    personViewHolder.imageButton.setImageResource(R.drawable.ic_pause_circle_grey600_36dp);
                    booleans.set(personViewHolder.getLayoutPosition(), true);
                    notifyItemChanged(personViewHolder.getLayoutPosition());
                }
            }
        });
        personViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // After the long click is handed to caretaker, every progress circle is hidden
                // whatever its state. showAnimation restores them from booleans.
                caretaker.onLongClickRecycler(personViewHolder.getLayoutPosition());
                stopAnimation();
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    /**
     * Text that is non-null and not empty is shown and its row revealed, and null hides the row. A
     * non-null value whose text is empty changes nothing and leaves the views as they were.
     */
    void setValue(Object value, TextView textView, TableRow row, View seperator) {
        if (value != null) {
            if (!TextUtils.isEmpty(value.toString())) {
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
        // INVISIBLE keeps the row's space in the layout, unlike GONE.
        row.setVisibility(View.INVISIBLE);
        seperator.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // The row count follows itemNames, so booleans needs at least as many entries.
        return itemNames.size();
    }

    /**
     * Hides the circle on every stored holder, duplicates included; status text and button icons
     * stay as they are.
     */
    public void stopAnimation() {
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).progressCircle.setVisibility(View.GONE);
        }
    }

    /**
     * Holder i is checked against booleans index i, so both must stay aligned. Removing an entry
     * needs a matching removeHolder call to keep them so. A holder that now shows another row is
     * left alone.
     */
    public void showAnimation() {
        for (int i = 0; i < holders.size(); i++) {
            if (booleans.get(i) && holders.get(i).getAdapterPosition() == i) {
                holders.get(i).progressCircle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shifts later holders down one index, matching an ArrayList removal at the same index in
     * booleans. pos must be below holders.size().
     */
    public void removeHolder(int pos){
        holders.remove(pos);
    }

}
