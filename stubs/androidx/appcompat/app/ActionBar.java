// Stand-in for androidx.appcompat.app.ActionBar, appcompat's action bar, on the framework
// ActionBar.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Sets the title. */
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }
}
