/*
 * Attached to a RecyclerView through ItemTouchHelper, this callback turns each drag step into a
 * swap in the MP3Adapter it was given, so the row order follows the drag. Swiping is off.
 */
package ralvara.sort2folder.Adapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the rows of an MP3Adapter be dragged up and down; each step swaps the two rows.
 */
public class MoveHelper extends ItemTouchHelper.Callback {
    private MP3Adapter mp3Adapter;

    public MoveHelper(MP3Adapter mp3Adapter) {
        this.mp3Adapter = mp3Adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A swipe flag of 0 means onSwiped is never called.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mp3Adapter.swap(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // True tells ItemTouchHelper that the move happened.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
