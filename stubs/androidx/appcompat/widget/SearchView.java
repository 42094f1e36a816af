// Stand-in for androidx.appcompat.widget.SearchView: the framework SearchView, made by the menu.
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    /** True while the search view is iconified (closed), false while it is open. */
    public boolean S = true;

    public SearchView(Context context) {
        super(context);
        // opening and closing, by a tap or by setIconified, pass through these two listeners
        setOnSearchClickListener(v -> S = false);
        setOnCloseListener(() -> {
            S = true;
            return false;
        });
    }

    /** The query-text listener. */
    public interface l extends OnQueryTextListener {
    }
}
