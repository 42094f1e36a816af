package com.pridenia.ekatvam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.video.core.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoexplorerTest {
    private File storage;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(".Vplayer", Context.MODE_PRIVATE).edit()
                .putString("course", "BSc").putString("subject", "Physics").commit();
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        addTitle(db, "Ch1", "intro.mp4");
        addTitle(db, "Ch1", "waves.mp4");
        addTitle(db, "Ch1", "Optics.mp4");
        addTitle(db, "Ch1", "deeper.mp4");
        addTitle(db, "Ch2", "gravity.mp4");
        storage = new File(context.getCacheDir(), "storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        file("intro.mp4");
        file("a/b/waves.vsl.mp4");
        file("a/b/c/Optics.mp4");
        file("a/b/c/d/deeper.mp4");
        file("a/other.mp4");
        file("a/gravity.mp4");
        // the scan runs at once, as if its background thread were done
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void addTitle(SQLiteDatabase db, String chapter, String title) {
        ContentValues row = new ContentValues();
        row.put("course_name", "BSc");
        row.put("subject", "Physics");
        row.put("chapter", chapter);
        row.put("title", title);
        db.insert("videos", null, row);
    }

    private void file(String path) throws Exception {
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    static Videoexplorer start(String chapter) {
        Videoexplorer activity = Robolectric.buildActivity(Videoexplorer.class,
                new Intent().putExtra("folder_name", chapter)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> rows(Videoexplorer activity) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = activity.videoRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    @Test
    public void listsTheChapterVideosFoundOnStorageOnce() {
        Videoexplorer activity = start("Ch1");
        List<String> rows = rows(activity);
        Collections.sort(rows);
        assertEquals(List.of("Optics", "intro", "waves"), rows);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals("Video Player", activity.getActionBar().getTitle());
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void showsTheEmptyViewWhenNoFileIsFound() {
        Videoexplorer activity = start("Ch3");
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertTrue(rows(activity).isEmpty());
        // searching with nothing listed does nothing
        activity.searchView.setQuery("in", true);
    }

    @Test
    public void storageThatCannotBeListedGivesAToast() {
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "missing").toPath());
        start("Ch1");
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
    }
}
