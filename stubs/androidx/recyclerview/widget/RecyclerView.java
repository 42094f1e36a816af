// Stand-in for androidx.recyclerview.widget.RecyclerView: a LinearLayout that holds one row view
// per adapter item, placed by its layout manager, and draws its item decorations over them.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every row here is a view of its own, so a fixed size changes nothing. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Adds an item decoration. */
    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        invalidate();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        showRows();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        showRows();
    }

    @SuppressWarnings("unchecked")
    void showRows() {
        removeAllViews();
        if (adapter == null || layoutManager == null)
            return;
        List<View> rows = new ArrayList<>();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            // Each rebuild makes a new holder for every item, with no recycling. The real
            // RecyclerView creates and binds holders only for visible rows.
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);
            rows.add(holder.itemView);
        }
        layoutManager.addRows(this, rows);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (ItemDecoration decoration : decorations)
            decoration.onDraw(canvas, this);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null)
                recyclerView.showRows();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        /** Adds the rows, given in adapter order, to the recycler view. */
        abstract void addRows(RecyclerView recyclerView, List<View> rows);
    }

    public abstract static class ItemDecoration {
        public abstract void onDraw(Canvas canvas, RecyclerView parent);
    }
}
