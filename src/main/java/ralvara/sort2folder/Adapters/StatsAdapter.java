/*
 * Shows one row per item with its name, its value in parentheses and a horizontal progress bar out
 * of 100. Three parallel lists (itemNames, progressSizes, values) are read by position, and
 * itemNames sets the row count.
 */
package ralvara.sort2folder.Adapters;

import ralvara.sort2folder.Fragments.SortSetup;
import ralvara.sort2folder.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

public class StatsAdapter extends RecyclerView.Adapter<StatsAdapter.PersonViewHolder> {

    private ArrayList<String> itemNames;
    private ArrayList<Integer> progressSizes;
    private SortSetup sortSetup;
    private ArrayList<Integer>values;
    Context context;
    ArrayList<PersonViewHolder>personArray = new ArrayList<>();


    public static class PersonViewHolder extends RecyclerView.ViewHolder {

        TextView prefName;
        ProgressBar progressBar;

        PersonViewHolder(View itemView) {
            super(itemView);

            // Looked up once per holder so that binds only set values.
            prefName = (TextView)itemView.findViewById(R.id.textView39);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progressBar6);
        }
    }

    /**
     * progressSizes holds percentages, since the bar's maximum is fixed at 100 on each bind.
     */
    public StatsAdapter(ArrayList<String> itemNames, ArrayList<Integer> progressSizes, ArrayList<Integer> values, Context context){
        this.itemNames = itemNames;
        this.progressSizes = progressSizes;
        this.context = context;
        this.values = values;
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_stats, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int position) {

        // For example, "Images" with the value 12 shows "Images (12)".
        personViewHolder.prefName.setText(itemNames.get(position) + " (" + String.valueOf(values.get(position)) + ")");

        // The maximum is set before the progress because setProgress clamps to the current
        // maximum; a size above 100 shows as a full bar.
        personViewHolder.progressBar.setMax(100);
        personViewHolder.progressBar.setProgress(progressSizes.get(position));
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
        // progressSizes and values need at least as many entries as itemNames, or a bind throws
        // IndexOutOfBoundsException.
        return itemNames.size();
    }
}
