package app.video.core;

import android.app.Activity;
import android.content.Context;

/** Signs the student out: forgets the saved login and the stored titles, and closes the screen. */
public class LogoutHelper {
    public void logout(Context context, DatabaseHelper dbHelper, String studentId) {
        // This clears every key in .Vplayer, course and subject included, and commit() writes it
        // before returning.
        context.getSharedPreferences(".Vplayer", Context.MODE_PRIVATE).edit().clear().commit();
        // The titles are not kept per student, so all of them go.
        dbHelper.getWritableDatabase().delete("videos", null, null);
        // A context that is not an activity still has its data cleared, but nothing is closed.
        if (context instanceof Activity)
            ((Activity) context).finish();
    }
}
