// Stand-in for appcompat's ActionBar (short name d.b.c.a), on the framework ActionBar.
package d.b.c;

import android.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Sets the title. */
    public void n(CharSequence title) {
        actionBar.setTitle(title);
    }
}
