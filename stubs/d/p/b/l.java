// Stand-in for androidx's DividerItemDecoration (short name d.p.b.l): draws a thin line beside
// each row, at its end edge for the horizontal orientation (0), else below it.
package d.p.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class l extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int orientation;
    private final float width;

    public l(Context context, int orientation) {
        this.orientation = orientation;
        width = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.LTGRAY);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            if (orientation == 0)
                canvas.drawRect(row.getRight() - width, row.getTop(), row.getRight(), row.getBottom(), paint);
            else
                canvas.drawRect(row.getLeft(), row.getBottom() - width, row.getRight(), row.getBottom(), paint);
        }
    }
}
