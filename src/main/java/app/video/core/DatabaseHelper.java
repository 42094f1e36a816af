package app.video.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database: table videos holds the video titles of each course, subject and chapter. */
public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // Version 1, and onUpgrade does nothing, so raising this number leaves the table as it
        // was.
        super(context, "videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no key or unique column, so the same title can be stored more than once.
        db.execSQL("create table videos (course_name text, subject text, chapter text, title text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
