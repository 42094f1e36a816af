// Stand-in for androidx.appcompat.app.AppCompatActivity, appcompat's activity base class, on the
// framework Activity.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class AppCompatActivity extends Activity {
    /** Sets the toolbar as this screen's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar. */
    public ActionBar getSupportActionBar() {
        // This is never null here, unlike appcompat, which gives null when there is no bar.
        return new ActionBar(getActionBar());
    }
}
