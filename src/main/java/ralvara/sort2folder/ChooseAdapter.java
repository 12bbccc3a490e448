/*
 * Backs a list of folder choices with two parallel lists, a label per row and a File per
 * directory, and shows each row's label with a count of entries in its matching directory. A row
 * labelled "НАЗАД" hides its extra views and takes its count from the File one position earlier;
 * other rows use the File at their own position.
 */
package ralvara.sort2folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class ChooseAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    /**
     * Row labels; getCount and getItem read only this list, so files is looked up by the same
     * positions.
     */
    ArrayList<String> filesString = new ArrayList<String>();
    ArrayList<File> files = new ArrayList<File>();


    public ChooseAdapter(Context context, ArrayList<String> filesS,ArrayList<File> fil) {
        ctx = context;
        this.filesString = filesS;
        this.files=fil;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return filesString.size();
    }

    @Override
    public Object getItem(int position) {
        return filesString.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        if (view == null) {
            view = lInflater.inflate(R.layout.recycler_item_select, parent, false);
        }
        String aFormat= getProduct(position);
        // Both branches set visibility because a recycled convertView may still carry the hidden
        // or shown state of the row it last displayed.
        if (aFormat.equals("НАЗАД"))        {
            view.findViewById(R.id.textView).setVisibility(View.GONE);
            view.findViewById(R.id.imageView).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.textView).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imageView).setVisibility(View.VISIBLE);
        }

        String count = "";
        if (getProduct(position).equals("НАЗАД")) {
            // If the lookup throws, as when position is 0 or listFiles returns null for an
            // unreadable folder, count stays empty.
            try {
                count = String.valueOf(files.get(position - 1).listFiles().length) + " Files";
            }catch (Exception e){}
        }

        else
        try {
            count = String.valueOf(files.get(position).listFiles().length) + " Files";
        }catch (Exception e){}

        ((TextView) view.findViewById(R.id.textViewFormat)).setText(aFormat);
        ((TextView) view.findViewById(R.id.textView3)).setText(count);

        return view;
    }
    String getProduct(int position) {
        return ((String) getItem(position));
    }

}
