// Stand-in for androidx.recyclerview.widget.DividerItemDecoration: draws a thin line beside each
// row, at its end edge for the HORIZONTAL orientation, else below it.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    private final Paint paint = new Paint();
    private final int orientation;
    private final float width;

    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        width = context.getResources().getDisplayMetrics().density;
        // Here the line is light grey and one density pixel thick, painted over the row's own
        // edge. The library's class draws the theme's listDivider drawable instead.
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            if (orientation == HORIZONTAL)
                canvas.drawRect(row.getRight() - width, row.getTop(), row.getRight(), row.getBottom(), paint);
            else
                canvas.drawRect(row.getLeft(), row.getBottom() - width, row.getRight(), row.getBottom(), paint);
        }
    }
}
