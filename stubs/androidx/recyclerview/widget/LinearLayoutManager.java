// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: lines the rows up one after
// another, in adapter order or reversed, from the start or stacked from the end.
package androidx.recyclerview.widget;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = LinearLayout.VERTICAL;
    private final int orientation;
    private boolean reverseLayout;
    private boolean stackFromEnd;

    public LinearLayoutManager(int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    /** Sets whether the rows are laid out in reverse order. */
    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    /** Sets whether the rows are stacked from the end (bottom). */
    public void setStackFromEnd(boolean stackFromEnd) {
        this.stackFromEnd = stackFromEnd;
    }

    @Override
    void addRows(RecyclerView recyclerView, List<View> rows) {
        recyclerView.setOrientation(orientation);
        int end = orientation == VERTICAL ? Gravity.BOTTOM : Gravity.END;
        recyclerView.setGravity(stackFromEnd ? end : Gravity.NO_GRAVITY);
        for (View row : rows)
            recyclerView.addView(row, reverseLayout ? 0 : recyclerView.getChildCount());
    }
}
