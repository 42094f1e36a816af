// Stand-in for androidx.appcompat.widget.SearchView: the framework SearchView, made by the menu.
package androidx.appcompat.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context) {
        super(context);
    }
}
