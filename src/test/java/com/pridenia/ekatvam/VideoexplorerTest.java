/*
 * Checks Videoexplorer under Robolectric against a small fixed course. setUp saves course BSc and
 * subject Physics, stores four Ch1 titles and one Ch2 title, and creates empty files at several
 * depths in a cache folder made to act as external storage. It also makes AsyncTask work run
 * inline. Each test opens the screen through start, which idles the main looper, and reads row
 * texts through rows. The tests then check the listing, the empty view, the storage toast, search,
 * back handling, row taps, the refused logout, job scheduling and presentation displays.
 */
package com.pridenia.ekatvam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.video.core.DatabaseHelper;
import app.video.core.LogoutHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoexplorerTest {
    /**
     * A folder under the app's cache directory that setUp installs as external storage, so every
     * file a test creates lives there.
     */
    private File storage;
    private SharedPreferences prefs;
    /**
     * Kept open so tests can count the videos rows before and after logout.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(".Vplayer", Context.MODE_PRIVATE);
        prefs.edit().putString("course", "BSc").putString("subject", "Physics").commit();
        db = new DatabaseHelper(context).getWritableDatabase();
        // Of these four Ch1 titles the tests expect three rows. deeper.mp4, four folders down, is
        // not listed, and the title waves.mp4 plays the file a/b/waves.vsl.mp4.
        addTitle(db, "Ch1", "intro.mp4");
        addTitle(db, "Ch1", "waves.mp4");
        addTitle(db, "Ch1", "Optics.mp4");
        addTitle(db, "Ch1", "deeper.mp4");
        addTitle(db, "Ch2", "gravity.mp4");
        storage = new File(context.getCacheDir(), "storage");
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // other.mp4 has no stored title, and gravity.mp4 belongs to Ch2, so neither is expected
        // among the Ch1 rows.
        file("intro.mp4");
        file("a/b/waves.vsl.mp4");
        file("a/b/c/Optics.mp4");
        file("a/b/c/d/deeper.mp4");
        file("a/other.mp4");
        file("a/gravity.mp4");
        // the scan runs at once, as if its background thread were done
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Every row uses the same course and subject as the saved preferences, so only the chapter
     * tells the rows apart.
     */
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
        // Nested paths such as a/b/c/d need their folders first. createNewFile leaves an empty
        // file and just returns false if one already exists.
        file.getParentFile().mkdirs();
        file.createNewFile();
    }

    /**
     * Idling after setup runs whatever the screen posted to the main thread, such as results from
     * the inline scan.
     */
    static Videoexplorer start(String chapter) {
        Videoexplorer activity = Robolectric.buildActivity(Videoexplorer.class,
                new Intent().putExtra("folder_name", chapter)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The texts come in child order, which follows the list's layout rather than any sort.
     */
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
        // The scan order is not fixed, so rows are sorted first. Natural String order puts
        // capitals first, which is why "Optics" comes before "intro".
        Collections.sort(rows);
        assertEquals(List.of("Optics", "intro", "waves"), rows);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals("Video Player", activity.getActionBar().getTitle());
        assertFalse(activity.progressDialog.isShowing());
        // The FLAG_SECURE bit must be set in the window flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void showsTheEmptyViewWhenNoFileIsFound() {
        // No stored title belongs to Ch3, so nothing can match.
        Videoexplorer activity = start("Ch3");
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertTrue(rows(activity).isEmpty());
        // searching with nothing listed does nothing
        activity.searchView.setQuery("in", true);
    }

    @Test
    public void storageThatCannotBeListedGivesAToast() {
        // This folder is never created, so the storage root cannot be listed and the screen is
        // expected to toast "File Not Found".
        ShadowEnvironment.setExternalStorageDirectory(new File(storage, "missing").toPath());
        start("Ch1");
        assertEquals("File Not Found", ShadowToast.getTextOfLatestToast());
    }

    /** Runs the main looper until the filter's results, made on its own thread, are shown. */
    private static void waitFor(BooleanSupplier shown) throws InterruptedException {
        // Tries up to 500 times, 10 ms apart (about 5 s), then returns quietly and leaves the
        // failure to the next assertion.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String url(String path) {
        // Builds the "url" extra the same way VideoAdapter does, so the strings can be compared
        // exactly.
        return Uri.fromFile(new File(storage, path)).toString();
    }

    @Test
    public void searchFiltersTheRowsByTitleWithCaseIgnored() throws Exception {
        Videoexplorer activity = start("Ch1");
        // A false submit only changes the text, which should still filter; "oP" matches only
        // "Optics", with case ignored.
        activity.searchView.setQuery("oP", false);
        waitFor(() -> rows(activity).size() == 1);
        assertEquals(List.of("Optics"), rows(activity));
        // the row left plays its own file
        activity.videoRecyclerView.getChildAt(0).performClick();
        assertEquals(url("a/b/c/Optics.mp4"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // An empty query brings back all three rows, and activity.videos stays at three, so
        // filtering leaves the screen's list unchanged.
        activity.searchView.setQuery("", true);
        waitFor(() -> rows(activity).size() == 3);
        assertEquals(3, rows(activity).size());
        assertEquals(3, activity.videos.size());
    }

    @Test
    public void backClosesTheOpenSearchThenLeaves() {
        Videoexplorer activity = start("Ch1");
        activity.searchView.setIconified(false);
        assertFalse(activity.searchView.isIconified());
        // the toolbar's home item acts as back
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.searchView.isIconified());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingARowPlaysThatRowsFile() {
        Videoexplorer activity = start("Ch1");
        // Maps each row's text to the file that row should play, relative to storage.
        Map<String, String> files = Map.of("intro", "intro.mp4", "waves", "a/b/waves.vsl.mp4",
                "Optics", "a/b/c/Optics.mp4");
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) activity.videoRecyclerView.getChildAt(i);
            row.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // row's tap.
            Intent played = shadowOf(activity).getNextStartedActivity();
            assertEquals(Webviewvideo.class.getName(), played.getComponent().getClassName());
            assertEquals(url(files.get(row.getText().toString())), played.getStringExtra("url"));
        }
    }

    @Test
    public void logoutDoesNothingWhileTheLicenceIsRefused() {
        Videoexplorer activity = start("Ch1");
        // LicenseChecker here always refuses, so the menu's logout is expected to change nothing:
        // the screen stays open, the course is kept and all 5 rows remain.
        shadowOf(activity).clickMenuItem(R.id.logout);
        assertFalse(activity.isFinishing());
        assertEquals("BSc", prefs.getString("course", ""));
        assertEquals(5, DatabaseUtils.queryNumEntries(db, "videos"));
        // what lies behind the licence check
        new LogoutHelper().logout(activity, activity.dbHelper, activity.studentId);
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "videos"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void stoppingSchedulesTheBackgroundJobOnce() {
        // Two screens each pause and stop, but only one job is expected: JobScheduler replaces a
        // pending job with the same id.
        for (int i = 0; i < 2; i++)
            Robolectric.buildActivity(Videoexplorer.class, new Intent().putExtra("folder_name", "Ch1"))
                    .setup().pause().stop();
        List<JobInfo> jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class)
                .getAllPendingJobs();
        assertEquals(1, jobs.size());
        JobInfo job = jobs.get(0);
        assertEquals(123, job.getId());
        assertEquals(Serviceback.class.getName(), job.getService().getClassName());
        // 900000 ms is a 15-minute period.
        assertEquals(900000L, job.getIntervalMillis());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
        assertTrue(job.isPersisted());
    }

    @Test
    public void aPresentationDisplayShowsTheBlankScreen() {
        // Adds an external display flagged for presentation; with it present the screen is
        // expected to show no list and never fill videos.
        int id = ShadowDisplayManager.addDisplay("w800dp-h600dp", Display.TYPE_EXTERNAL);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class).getDisplay(id))
                .setFlags(Display.FLAG_PRESENTATION);
        Videoexplorer activity = start("Ch1");
        assertNull(activity.findViewById(R.id.video_list_view));
        assertNull(activity.videos);
    }
}
