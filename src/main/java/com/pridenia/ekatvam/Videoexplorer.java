/*
 * Lists the videos of one chapter that are both recorded in the local database and present on
 * device storage. onCreate reads course and subject from shared preferences and the chapter from
 * the launching intent, loads the matching titles, then starts LoadVideosTask. That task scans
 * external storage, and a second volume under /storage when one is found, off the main thread,
 * adding a VideoItem to the shared videos list for each file whose base name is among those
 * titles. When the scan ends, the list is handed to a VideoAdapter, and the search box filters it
 * through that adapter. Screenshots are blocked, a blank layout replaces everything while a
 * presentation display is routed, and each stop schedules a periodic background job.
 */
package com.pridenia.ekatvam;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaRouter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.core.DatabaseHelper;
import app.video.core.LicenseChecker;
import app.video.core.LogoutHelper;
import app.video.core.VideoAdapter;
import app.video.core.VideoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Videoexplorer extends AppCompatActivity {
    /**
     * Chapter name taken from the "folder_name" intent extra and used as the chapter value in the
     * database query.
     */
    public String folderName = "";
    public String course = "", subject = "";
    public List<VideoItem> videos;
    public VideoAdapter adapter;
    public RecyclerView videoRecyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Reassigned for every match in scanFiles, so after a scan it only refers to the last item
     * added.
     */
    public VideoItem currentVideo;
    /**
     * Created and shown in onPreExecute and dismissed in onPostExecute.
     */
    public ProgressDialog progressDialog = null;
    public SearchView searchView;
    public TextView emptyView;
    public SharedPreferences prefs;
    /**
     * Base names that scanFiles accepts. It must be filled from the database before LoadVideosTask
     * starts, or nothing would match.
     */
    public List<String> titles = new ArrayList<>();
    public DatabaseHelper dbHelper;
    public String studentId;
    /**
     * Read once in onCreate and checked again only when the logout item is chosen.
     */
    public boolean licensed = false;
    public LicenseChecker licenseChecker = new LicenseChecker();

    @Override
    public void onBackPressed() {
        // While the search view is open, back iconifies it instead of leaving the screen.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off displays that are not secure.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        MediaRouter mMediaRouter = (MediaRouter) getApplicationContext().getSystemService(Context.MEDIA_ROUTER_SERVICE);
        // A non-null presentation display means content is being routed to a second screen. In
        // that case only a blank layout is shown, and none of the list setup below runs.
        MediaRouter.RouteInfo route = mMediaRouter.getSelectedRoute(0);
        Display presentationDisplay = route.getPresentationDisplay();
        if (presentationDisplay == null) {
            setContentView(R.layout.activity_videoexplorer);
            videoRecyclerView = findViewById(R.id.video_list_view);
            emptyView = findViewById(R.id.tv_empty);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("Video Player");
            dbHelper = new DatabaseHelper(Videoexplorer.this);
            licensed = licenseChecker.isLicensed();
            // The ".Vplayer" preferences supply the student id (default "0"), the course and the
            // subject.
            prefs = getSharedPreferences(".Vplayer", Context.MODE_PRIVATE);
            studentId = prefs.getString("student_id", "0");
            Intent intent = getIntent();
            intent.hasExtra("folder_name");
            folderName = intent.getStringExtra("folder_name");
            course = prefs.getString("course", "");
            subject = prefs.getString("subject", "");
            // titles of this chapter's videos, without their extension
            ArrayList<String> list = new ArrayList<>();
            // Course, subject and chapter are bound as query parameters, so only rows for this
            // exact chapter are returned.
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery(
                    "select title from videos where course_name=? and subject=? and chapter=?",
                    new String[]{course, subject, String.valueOf(folderName)});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(0).trim();
                    // Cuts at the last dot, so "Lesson 1.mp4" becomes "Lesson 1" and "a.b.mp4"
                    // becomes "a.b".
                    list.add(title.substring(0, title.lastIndexOf(".")));
                }
            }
            cursor.close();
            Log.d("path18", "Database List : " + list);
            titles = list;
            Log.d("path18", "Database List From Activity : " + titles);
            videoRecyclerView.setClickable(true);
            videoRecyclerView.setHasFixedSize(true);
            videoRecyclerView.addItemDecoration(new DividerItemDecoration(videoRecyclerView.getContext(), DividerItemDecoration.HORIZONTAL));
            layoutManager = new LinearLayoutManager(LinearLayoutManager.VERTICAL, false);
            // Reverse layout together with stack-from-end draws the first item of videos at the
            // bottom, with later items stacked above it.
            layoutManager.setReverseLayout(true);
            layoutManager.setStackFromEnd(true);
            videoRecyclerView.setLayoutManager(layoutManager);
            // A fresh list is created before the task runs because scanFiles appends to it from
            // the background thread.
            videos = new ArrayList<VideoItem>();
            new LoadVideosTask().execute();
        } else {
            //If we are connected to a presentation display,
            //just show a simple no content screen
            setContentView(R.layout.activity_blank);
        }

    }

    /**
     * onPreExecute shows a spinner that cannot be cancelled, and doInBackground does the storage
     * scan off the main thread. onPostExecute then runs on the main thread, removes the spinner
     * and shows either the list or the empty view.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            // If findStorageRoot returned the external storage directory itself, that tree is
            // scanned once. Otherwise both external storage and the other volume are scanned, and
            // matches from either are added.
            if (findStorageRoot().getPath().trim().equalsIgnoreCase(Environment.getExternalStorageDirectory().getPath()))
                scanFiles(Videoexplorer.this, Environment.getExternalStorageDirectory().listFiles());
            else {
                scanFiles(Videoexplorer.this, Environment.getExternalStorageDirectory().listFiles());
                scanFiles(Videoexplorer.this, findStorageRoot().listFiles());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // With no matches, no adapter is created. For this reason the search listeners check
            // videos.isEmpty() before they touch adapter.
            if (videos.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter = new VideoAdapter(Videoexplorer.this, videos);
                videoRecyclerView.setAdapter(adapter);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Videoexplorer.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setTitle("Loading Data");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }

    /**
     * Matches entries against vex.titles by name up to the last dot, with any ".vsl" removed. For
     * example, "Lesson 1.vsl.mp4" gives "Lesson 1.vsl" and then "Lesson 1". Files are checked
     * among the given entries and up to three directory levels below them. Each match appends a
     * VideoItem holding the path and trimmed title. A null array, as listFiles returns for a path
     * it cannot list, produces only a toast.
     */
    public static void scanFiles(Videoexplorer vex, File[] files) {
        if (files != null) {
            String title1 = "";
            for (File file : files) {
                if (file != null) {
                    String title = file.getName();
                    int pos = title.lastIndexOf(".");
                    Log.d("path21", "In File : " + title + " | " + pos);
                    // Names with no dot, or whose only dot is the first character, get an empty
                    // title here.
                    if (pos > 0)
                        title1 = title.substring(0, pos).replace(".vsl", "");
                    else
                        title1 = "";
                    // Top-level entries other than files are tested here; files are tested in the
                    // isFile() block below.
                    if (!file.isFile() && vex.titles.contains(title1)) {
                        vex.currentVideo = new VideoItem();
                        vex.currentVideo.path = file.getPath();
                        vex.currentVideo.title = title1.trim();
                        Log.d("path21", "In File : " + title1);
                        vex.videos.add(vex.currentVideo);
                    }
                    if (file.isFile()) {
                        title = file.getName();
                        pos = title.lastIndexOf(".");
                        Log.d("path18", "In File : " + title + " | " + pos);
                        if (pos > 0)
                            title1 = title.substring(0, pos).replace(".vsl", "");
                        else
                            title1 = "";
                        if (vex.titles.contains(title1)) {
                            vex.currentVideo = new VideoItem();
                            vex.currentVideo.path = file.getPath();
                            vex.currentVideo.title = title1.trim();
                            Log.d("path18", "In File : " + title1);
                            vex.videos.add(vex.currentVideo);
                        }
                    }
                    // Descends into each top-level directory. Its files are checked here, and its
                    // subdirectories are walked by the second listing below.
                    if (file.isDirectory()) {
                        File dir = new File(file.getPath());
                        File[] files2 = dir.listFiles();
                        if (files2 != null) {
                            for (File file1 : files2) {
                                if (file1 != null) {
                                    if (file1.isFile()) {
                                        title = file1.getName();
                                        pos = title.lastIndexOf(".");
                                        Log.d("path18", "In File 1 : " + title + " | " + pos);
                                        if (pos > 0)
                                            title1 = title.substring(0, pos).replace(".vsl", "");
                                        else
                                            title1 = "";
                                        if (vex.titles.contains(title1)) {
                                            vex.currentVideo = new VideoItem();
                                            vex.currentVideo.path = file1.getPath();
                                            vex.currentVideo.title = title1.trim();
                                            Log.d("path18", "In File 1 : " + title1);
                                            vex.videos.add(vex.currentVideo);
                                        }
                                    }
                                }
                            }
                            // This second listing of the same directory is used only to find
                            // subdirectories, whose files form the next level.
                            if (dir.isDirectory()) {
                                File[] files1 = dir.listFiles();
                                if (files1 != null) {
                                    for (File file1 : files1) {
                                        if (file1 != null) {
                                            if (file1.isDirectory()) {
                                                File[] files3 = file1.listFiles();
                                                if (files3 != null) {
                                                    for (File file2 : files3) {
                                                        if (file2 != null) {
                                                            if (file2.isFile()) {
                                                                title = file2.getName();
                                                                pos = title.lastIndexOf(".");
                                                                Log.d("path18", "In File 2 : " + title + " | " + pos);
                                                                if (pos > 0)
                                                                    title1 = title.substring(0, pos).replace(".vsl", "");
                                                                else
                                                                    title1 = "";
                                                                if (vex.titles.contains(title1)) {
                                                                    vex.currentVideo = new VideoItem();
                                                                    vex.currentVideo.path = file2.getPath();
                                                                    vex.currentVideo.title = title1.trim();
                                                                    Log.d("path18", "In File 2 : " + title1);
                                                                    vex.videos.add(vex.currentVideo);
                                                                }
                                                            }
                                                            // This is the deepest level searched. Directories
                                                            // inside file2 are listed for files, but nothing
                                                            // below them is examined.
                                                            if (file2.isDirectory()) {
                                                                File[] files4 = file2.listFiles();
                                                                if (files4 != null) {
                                                                    for (File file3 : files4) {
                                                                        if (file3 != null) {
                                                                            if (file3.isFile()) {
                                                                                title = file3.getName();
                                                                                pos = title.lastIndexOf(".");
                                                                                Log.d("path18", "In File 3 : " + title + " | " + pos);
                                                                                if (pos > 0)
                                                                                    title1 = title.substring(0, pos).replace(".vsl", "");
                                                                                else
                                                                                    title1 = "";
                                                                                if (vex.titles.contains(title1)) {
                                                                                    vex.currentVideo = new VideoItem();
                                                                                    vex.currentVideo.path = file3.getPath();
                                                                                    vex.currentVideo.title = title1.trim();
                                                                                    Log.d("path18", "In File 3 : " + title1);
                                                                                    vex.videos.add(vex.currentVideo);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else
            // scanning runs off the main thread, so the toast is posted to it
            vex.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(vex, "File Not Found", Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     * Returns the first readable directory listed under /storage whose absolute path differs,
     * ignoring case, from the external storage directory. If there is none, or /storage cannot be
     * listed, it falls back to the external storage directory. listFiles gives no order guarantee,
     * so with several candidates the choice depends on the listing order.
     */
    public File findStorageRoot() {
        File root = Environment.getExternalStorageDirectory();
        File[] list = new File("/storage/").listFiles();
        if (list != null) {
            for (File aList : list) {
                if (aList != null) {
                    if (!aList.getAbsolutePath().equalsIgnoreCase(Environment.getExternalStorageDirectory().getAbsolutePath()))
                        if (aList.isDirectory() && aList.canRead()) {
                            root = aList;
                            break;
                        }
                }
            }
        }
        return root;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // searchView is assigned here from the menu's action view, and onBackPressed relies on it.
        getMenuInflater().inflate(R.menu.cart, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering runs on both submit and every text change. Returning false lets the
                // SearchView carry out its default handling as well.
                if (!videos.isEmpty())
                    adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (!videos.isEmpty())
                    adapter.getFilter().filter(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item's behaviour comes from its action view, so selecting it needs no extra
        // work.
        if (id == R.id.action_search) {
            return true;
        } else if (id == R.id.logout) {
            // Logout runs only if the license check in onCreate passed. Otherwise the item is
            // consumed with no effect.
            if (licensed)
                new LogoutHelper().logout(Videoexplorer.this, dbHelper, studentId);
            return true;
        } else {
            // Every other item, including the toolbar's home button, goes through onBackPressed,
            // so an open search box closes before the screen is left.
            onBackPressed();
            return true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Schedules job id 123 for Serviceback on each stop. It needs an unmetered network, is
        // persisted across reboots, and repeats every 900000 ms, which is 15 minutes. Scheduling
        // again with the same id replaces the pending job, so repeated stops do not stack copies.
        ComponentName componentName = new ComponentName(Videoexplorer.this, Serviceback.class);
        JobInfo info = new JobInfo.Builder(123, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .setPeriodic(900000L)
                .build();

        JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);
    }
}
