/*
 * Runs the real Videoexplorer screen on files the caller supplies through system properties and
 * reports what appears. First it fills in what earlier screens would have left behind: the storage
 * root, the saved course and subject, and one videos row per comma-separated title. It then opens
 * the chapter from folder_name and pumps the main looper until the progress dialog closes. Next it
 * prints the action bar title, each row's text, the empty message and the latest toast. Finally it
 * draws the window into target/screen.png.
 */
package com.pridenia.ekatvam;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.video.core.DatabaseHelper;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host, on the user's own files, and prints what the screen
 * shows; not a test. The README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // what the device and the app's earlier screens would have done
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(".Vplayer", Context.MODE_PRIVATE).edit()
                .putString("course", System.getProperty("course"))
                .putString("subject", System.getProperty("subject")).commit();
        // The same chapter value goes into the stored rows and into the intent extra, so the
        // screen asks for exactly the chapter that was filled in.
        String chapter = System.getProperty("folder_name");
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // With no titles property, "".split(",") yields one empty string, so one row with an empty
        // title is still inserted.
        for (String title : System.getProperty("titles", "").split(",")) {
            ContentValues row = new ContentValues();
            row.put("course_name", System.getProperty("course"));
            row.put("subject", System.getProperty("subject"));
            row.put("chapter", chapter);
            // Trimming lets "a.mp4, b.mp4" store "b.mp4" rather than " b.mp4".
            row.put("title", title.trim());
            db.insert("videos", null, row);
        }

        Videoexplorer activity = Robolectric.buildActivity(Videoexplorer.class,
                new Intent().putExtra("folder_name", chapter)).setup().get();
        // This polls every 10 ms with no time limit, running posted main-thread work each time,
        // until the dialog is gone or was never made.
        while (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Title: " + activity.getActionBar().getTitle());
        // Each child is cast to TextView, the row view that VideoAdapter creates.
        for (int i = 0; i < activity.videoRecyclerView.getChildCount(); i++)
            System.out.println("Row: " + ((TextView) activity.videoRecyclerView.getChildAt(i)).getText());
        if (activity.emptyView.getVisibility() == View.VISIBLE)
            System.out.println("Empty: " + activity.emptyView.getText());
        // Only the latest toast is printed, even if several were shown.
        if (ShadowToast.shownToastCount() > 0)
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist;
        // otherwise FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
