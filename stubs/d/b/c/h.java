// Stand-in for appcompat's activity base class (AppCompatActivity, short name d.b.c.h), on the
// framework Activity.
package d.b.c;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

public class h extends Activity {
    /** Sets the toolbar as this screen's action bar. */
    public void t(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The action bar. */
    public a p() {
        return new a(getActionBar());
    }
}
