/*
 * Binds four parallel lists, matched by row position, into rows inflated from
 * recycler_item_format: a main text, a format text and a secondary text. The secondary text and
 * its label appear only when the Boolean list holds true at that row. getView reads each list
 * through the getProduct helpers, which cast what the getItem accessors return. Only the first
 * list decides the row count, so the other lists must be at least as long. When an index is
 * missing, the accessors return null and clear lists at that point.
 */
package ralvara.sort2folder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BoxAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    /**
     * Parallel lists read with the same index: objects gives the main text and the row count,
     * objects1 the format text, objects2 the secondary text, and boolobjects2 whether that text is
     * shown.
     */
    ArrayList<String> objects;
    ArrayList<String> objects1;
    ArrayList<String> objects2;
    ArrayList<Boolean> boolobjects2;
    /**
     * Keeps references to the caller's lists rather than copies, so later changes by the caller
     * show up here, and the clearing done in the accessors empties the caller's lists too.
     */
    BoxAdapter(Context context, ArrayList<String> products, ArrayList<String> products1, ArrayList<String> products2, ArrayList<Boolean> boolproducts2) {
        ctx = context;
        objects = products;
        objects1 = products1;
        objects2 = products2;
        boolobjects2=boolproducts2;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        // Counts only objects; if objects1 has 3 entries while objects has 4, getView for position
        // 3 reaches the catch in getItem1.
        return objects.size();
    }

    // элемент по позиции
    public Object getItem1(int position) {
        Object temp=null;
        try {
            temp = objects1.get(position);
        } catch (Exception e){
            objects.clear();
            objects1.clear();
            // not found in list
        }

        return temp;
    }
    public Object getItem2(int position) {
        Object temp=null;
        try {
            temp = objects2.get(position);
        } catch (Exception e){
            objects.clear();
            objects1.clear();
            objects2.clear();
            // not found in list
        }

        return temp;
    }
    public Object getItem2b(int position) {
        Object temp=null;
        try {
            temp = boolobjects2.get(position);
        } catch (Exception e){
            objects.clear();
            objects1.clear();
            objects2.clear();
            boolobjects2.clear();
            // not found in list
        }
        return temp;
    }
    // элемент по позиции
    @Override
    public Object getItem(int position) {
        // Has no catch, so an out-of-range position throws IndexOutOfBoundsException to the
        // caller.
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The id is only the position, so it does not follow an entry when the lists change.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is, which is why each branch below sets visibility
        // explicitly instead of relying on the layout's default.
        if (view == null) {
            view = lInflater.inflate(R.layout.recycler_item_format, parent, false);
        }

        String p = getProduct(position);
        String p1 = getProduct1(position);
        String p2 = getProduct2(position);
        Boolean p2b = getProduct2b(position);

        ((TextView) view.findViewById(R.id.textView12)).setText(p);
        ((TextView) view.findViewById(R.id.TextViewFormat)).setText(p1);

        // Both a missing entry (null) and false take the else branch; the explicit null check
        // keeps the Boolean from being unboxed when it is null.
        if (p2b != null && p2b == true) {
            ((TextView) view.findViewById(R.id.textView14)).setText(p2);
            // a recycled view may have had them hidden
            view.findViewById(R.id.textView14).setVisibility(View.VISIBLE);
            view.findViewById(R.id.textView13).setVisibility(View.VISIBLE);
        } else {
            TextView temptxt = (TextView) view.findViewById(R.id.textView14);
            TextView temptxt1 = (TextView) view.findViewById(R.id.textView13);

            // GONE rather than INVISIBLE frees the space, and both views are hidden together so
            // the label never shows without its text.
            temptxt.setVisibility(View.GONE);
            temptxt1.setVisibility(View.GONE);
        }
        return view;
    }


  /**
   * The casts let null through unchanged, so a failed lookup becomes empty text in the TextView.
   */
  String getProduct(int position) {
                return ((String) getItem(position));}
   String getProduct1(int position) {
                return ((String) getItem1(position));}
   String getProduct2(int position) {
                return ((String) getItem2(position));
    }Boolean getProduct2b(int position) {
                return ((Boolean) getItem2b(position));
    }


}
