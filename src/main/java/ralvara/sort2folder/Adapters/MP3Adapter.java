/*
 * Shows a list of option names in a RecyclerView, each beside a switch whose state comes from a
 * parallel list of flags. The constructor keeps references to both lists rather than copies, so
 * every toggle and swap changes the caller's own lists. Tapping a row or its switch flips the flag
 * at the row's current layout position. setCheckSwitch flips the switch of a holder recorded
 * during binding, so the row must have been bound first.
 */
package ralvara.sort2folder.Adapters;

import ralvara.sort2folder.Fragments.SortSetup;
import ralvara.sort2folder.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

public class MP3Adapter extends RecyclerView.Adapter<MP3Adapter.PersonViewHolder> {
    /**
     * Indexed by adapter position. Padding during binding can leave one holder repeated at several
     * indices until those positions are bound themselves.
     */
    ArrayList<PersonViewHolder> personArray = new ArrayList<>();
    /**
     * Must be the same length as formatbools, because getItemCount uses this list's size and
     * binding reads formatbools at each of those positions.
     */
    private ArrayList<String> prefNamesArray;
    private ArrayList<Boolean> formatbools;
    private SortSetup sortSetup;
    Context context;

    public MP3Adapter(ArrayList<String> prefNamesArray, ArrayList<Boolean> formatbools, Context context) {
        this.prefNamesArray = prefNamesArray;
        this.formatbools=formatbools;
        this.context = context;
    }

    /**
     * The lists are swapped together so each name keeps its flag and its holder. notifyItemMoved
     * moves the row without rebinding it.
     */
    public void swap(int firstPosition, int secondPosition){
        Collections.swap(prefNamesArray, firstPosition, secondPosition);
        Collections.swap(formatbools, firstPosition, secondPosition);
        Collections.swap(personArray, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        TextView prefName;
        SwitchCompat formatBool;

        PersonViewHolder(View itemView) {
            super(itemView);
            prefName = (TextView) itemView.findViewById(R.id.textView39);
            formatBool = (SwitchCompat) itemView.findViewById(R.id.switchMP3);
        }
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_mp3_setup, parent, false);
        PersonViewHolder pvh = new PersonViewHolder(v);

        return pvh;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, final int position) {
        personViewHolder.prefName.setText(prefNamesArray.get(position));
        personViewHolder.formatBool.setChecked(formatbools.get(position));
        // personArray holds the holder last bound to each row, so setCheckSwitch finds it.
        while (personArray.size() <= position) personArray.add(personViewHolder);
        // When the position lies past the end, the loop pads with this holder. For example,
        // binding position 2 into an empty list adds it three times. Later binds of positions 0
        // and 1 then replace their placeholder entries.
        personArray.set(position, personViewHolder);

        personViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so a row
                // moved by swap still flips its own flag. The switch is then set from the stored
                // flag, so a true flag becomes false and the switch shows unchecked.
                if(formatbools.get(personViewHolder.getLayoutPosition())) {
                    formatbools.set(personViewHolder.getLayoutPosition(), false);
                    personViewHolder.formatBool.setChecked(formatbools.get(personViewHolder.getLayoutPosition()));
                }else{
                    formatbools.set(personViewHolder.getLayoutPosition(), true);
                    personViewHolder.formatBool.setChecked(formatbools.get(personViewHolder.getLayoutPosition()));
                }
            }
        });

        // The switch toggles itself; only the stored flag needs updating
        personViewHolder.formatBool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(formatbools.get(personViewHolder.getLayoutPosition())) {
                    formatbools.set(personViewHolder.getLayoutPosition(), false);
                }else{
                    formatbools.set(personViewHolder.getLayoutPosition(), true);
                }
            }
        });
    }

    /**
     * A non-null value with non-empty text is shown and makes the row and separator visible, and
     * null hides both. A non-null value whose text is empty leaves both views as they were.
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

    private void showViews(TableRow row, View seperator) {
        row.setVisibility(View.VISIBLE);
        seperator.setVisibility(View.VISIBLE);
    }
    private void hideViews(TableRow row, View seperator) {
        row.setVisibility(View.INVISIBLE);
        seperator.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return prefNamesArray.size();
    }

    /**
     * Changes only the checked state of the switch recorded for this position; formatbools is not
     * updated here. The position must lie within personArray, which grows only during binding.
     */
    public void setCheckSwitch(int position){
        if(personArray.get(position).formatBool.isChecked()){
            personArray.get(position).formatBool.setChecked(false);
        }else{
            personArray.get(position).formatBool.setChecked(true);
        }
    }
}
