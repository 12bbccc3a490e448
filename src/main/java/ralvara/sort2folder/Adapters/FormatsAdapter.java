/*
 * Lists format names, each with a switch whose state mirrors a parallel flags list owned by the
 * caller. Tapping a row flips its switch, and any switch change writes the new value into that
 * list at the row's current position. Long-pressing a row hands its position to the sort setup
 * screen. setCheckSwitch lets that screen flip a switch by index.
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
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class FormatsAdapter extends RecyclerView.Adapter<FormatsAdapter.PersonViewHolder>{

    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        TextView formatName;
        SwitchCompat formatBool;

        PersonViewHolder(View itemView) {
            super(itemView);
            formatName = (TextView) itemView.findViewById(R.id.textViewFormat);
            formatBool = (SwitchCompat) itemView.findViewById(R.id.formatBool);
        }
    }

    private int selectedPos = 0;
    /**
     * Grows by one on every bind, whether or not the holder is reused; setCheckSwitch reads it by
     * index.
     */
    ArrayList<PersonViewHolder> personArray = new ArrayList<>();
    /**
     * formatnames and formatbools are parallel and held by reference, so flips here change the
     * caller's lists.
     */
    private ArrayList<String> formatnames;
    private ArrayList<Boolean> formatbools;
    Context context;

    private SortSetup sortSetup;

    public FormatsAdapter(ArrayList<String> formatnames, ArrayList<Boolean> formatBools,
                          Context context, SortSetup sortSetup) {
        this.formatnames = formatnames;
        this.formatbools = formatBools;
        this.context = context;
        this.sortSetup = sortSetup;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_item_select_format, viewGroup, false);
        final PersonViewHolder holder = new PersonViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PersonViewHolder personViewHolder, int position) {
        personViewHolder.formatName.setText(formatnames.get(position));
        personViewHolder.formatBool.setChecked(formatbools.get(position));
        personViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked also fires the checked-change listener below, which writes the same
                // value, so formatbools is set twice with one value.
                if (personViewHolder.formatBool.isChecked()){
                    personViewHolder.formatBool.setChecked(false);
                    formatbools.set(personViewHolder.getLayoutPosition(), false);
                }else{
                    personViewHolder.formatBool.setChecked(true);
                    formatbools.set(personViewHolder.getLayoutPosition(), true);
                }
            }
        });
        personViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                sortSetup.OnLongItemClick(personViewHolder.getLayoutPosition());
                return true;
            }
        });
        personArray.add(personViewHolder);
        personViewHolder.formatBool.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps formatbools in step whether the switch is tapped directly or set from
                // code, as setCheckSwitch does.
                formatbools.set(personViewHolder.getLayoutPosition(), b);
            }
        });
    }

    /**
     * Null hides the row and separator, and non-empty text shows them. Empty text leaves them
     * unchanged.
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
        row.setVisibility(View.INVISIBLE);
        seperator.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // The row count follows formatnames, so formatbools needs at least as many entries.
        return formatnames.size();
    }

    /**
     * Flips the switch of the holder stored at pos. The checked-change listener then copies the
     * new value into formatbools at that holder's layout position.
     */
    public void setCheckSwitch(int pos) {
        if (personArray.get(pos).formatBool.isChecked()){
            personArray.get(pos).formatBool.setChecked(false);
        } else{
            personArray.get(pos).formatBool.setChecked(true);
        }
    }
}
