/*
 * Checks the app's file-list screens under Robolectric against sample storage that holds intro.mp4
 * at the root, birthday.mp4 in Camera, and ocean.mp4 and forest.mp4 in Movies. Each test builds a
 * screen and acts on its RecyclerView rows, option menu or contextual action mode. It then checks
 * the intent the next screen receives, the row texts, the files on disk or the media store rows.
 * Media store queries first add newly found video files, so files created or copied during a test
 * appear in later lists.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrenia.sufisahb.fullhdvideoplayer.AppTest;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.ourapp.*;
import com.norrenia.sufisahb.fullhdvideoplayer.phone.Phone;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

public class ListsTest extends AppTest {

    /**
     * Collects the video_name text of each row of the activity's video list, in the order the list
     * shows them.
     */
    private static List<String> names(Activity list) {
        return texts(rows(list), R.id.video_name);
    }

    /**
     * Runs a contextual action by handing a menu item with that id to the adapter's ActionMode
     * callback, together with its current Mode, so a selection must already have been started.
     */
    private static void choose(video_adapter adapter, int action) {
        adapter.actionModeCallbacks.onActionItemClicked(adapter.Mode, new RoboMenuItem(action));
    }

    @Test
    public void splashAsksForThePermissionsAndOpensHomeWhenAllowed() {
        Robolectric.buildActivity(splash_activity.class).setup();
        // Moves the main looper's clock on by a second so that delayed splash work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Grants what the post-splash screen requested, which must then start RMainActivity.
        Phone.allowPermissions(open(aftersplashactivity.class));
        open(RMainActivity.class);
    }

    @Test
    public void adRemovalCheckGoesOnWithoutTheServerAndKeepsTheValue() throws InterruptedException {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Adremovepurchased", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("AdRemovePurchased", true).commit();
        Robolectric.buildActivity(splash_activity.class).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        open(aftersplashactivity.class);
        assertTrue(prefs.getBoolean("AdRemovePurchased", false));
    }

    @Test
    public void homeListsTheFoldersAndATapOpensOne() {
        RMainActivity home = Robolectric.buildActivity(RMainActivity.class).setup().get();
        assertEquals(asList("Internal Storage", "Camera", "Movies"), texts(rows(home), R.id.set_bucket));
        rows(home).getChildAt(2).performClick();
        assertEquals("Movies", open(folder_activity.class).getIntent().getStringExtra("bname"));

        shadowOf(home).clickMenuItem(R.id.recent);
        open(recentvideo_activity.class);
        shadowOf(home).clickMenuItem(R.id.search);
        open(SearchResultsActivity.class);
        shadowOf(home).clickMenuItem(R.id.settings);
        open(Settings.class);
    }

    @Test
    public void recentVideosListsEveryVideoNewestAddedFirst() {
        String[] oldestFirst = {"Movies/forest.mp4", "intro.mp4", "Camera/birthday.mp4", "Movies/ocean.mp4"};
        for (int i = 0; i < oldestFirst.length; i++)
            new File(storage, oldestFirst[i]).setLastModified(1_600_000_000_000L + i * 60_000L);
        assertEquals(asList("ocean.mp4", "birthday.mp4", "intro.mp4", "forest.mp4"),
                names(Robolectric.buildActivity(recentvideo_activity.class).setup().get()));
    }

    @Test
    public void aFolderShowsItsVideosEachSortFlipsAndRefreshFindsANewFile() throws Exception {
        folder_activity folder = folder("Movies");
        assertEquals(asList("ocean.mp4", "forest.mp4"), names(folder));
        // By default ocean.mp4 lists first, with its 3 seconds and forest.mp4's 2 seconds shown as
        // mm:ss and the sizes in KB.
        assertEquals(asList("00:03", "00:02"), texts(rows(folder), R.id.duration));
        assertEquals(asList("2.9 KB", "2.6 KB"), texts(rows(folder), R.id.size));
        int[] sorts = {R.id.sortbyname, R.id.sortbyDuration, R.id.sortbyDuration};
        for (int i = 0; i < sorts.length; i++) {
            shadowOf(folder).clickMenuItem(sorts[i]);
            // Name sort gives forest, ocean; the first duration tap gives ocean, forest, longest
            // first; a second duration tap flips it back, so only i == 1 expects ocean first.
            assertEquals(i == 1 ? asList("ocean.mp4", "forest.mp4") : asList("forest.mp4", "ocean.mp4"), names(folder));
        }
        Files.copy(new File(storage, "intro.mp4").toPath(), new File(storage, "Movies/intro.mp4").toPath());
        // The copy exists only on disk, so refresh must query the media store again to find it.
        shadowOf(folder).clickMenuItem(R.id.refresh);
        assertEquals(3, names(folder).size());
    }

    @Test
    public void twoSelectedHideInfoAndShareAndAreDeletedWithTheirMediaRows() {
        RecyclerView videos = rows(folder("Movies"));
        video_adapter adapter = (video_adapter) videos.getAdapter();
        videos.getChildAt(0).performLongClick();
        // The long click selects ocean.mp4 and starts the selection; the plain click adds
        // forest.mp4.
        videos.getChildAt(1).performClick();
        assertFalse(adapter.Mode.getMenu().findItem(R.id.info).isVisible() || adapter.Mode.getMenu().findItem(R.id.share).isVisible());
        choose(adapter, R.id.delete);
        assertEquals(0, adapter.getItemCount());
        assertFalse(new File(storage, "Movies/ocean.mp4").exists() || new File(storage, "Movies/forest.mp4").exists());
        assertTrue(new File(storage, "intro.mp4").exists());
        // The Movies rows must be gone from the media store too; try-with-resources closes the
        // cursor.
        try (Cursor media = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "bucket_display_name='Movies'", null, null)) {
            assertEquals(0, media.getCount());
        }
    }

    @Test
    public void oneSelectedShowsItsInfoAndIsSharedAndUnselectingTheLastEndsTheSelection() throws Exception {
        folder_activity folder = folder("Movies");
        RecyclerView videos = rows(folder);
        video_adapter adapter = (video_adapter) videos.getAdapter();
        shadowOf(folder).clickMenuItem(R.id.select);
        // The select item has started selection mode, so a plain tap on row 1 selects forest.mp4
        // alone.
        videos.getChildAt(1).performClick();
        choose(adapter, R.id.info);
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.filename, R.id.format, R.id.location, R.id.resolution})
            shown.add(((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString());
        String path = new File(storage, "Movies/forest.mp4").getPath();
        // The extension keeps its dot, the location is the full path and the resolution reads
        // width x height.
        assertEquals(asList("forest.mp4", ".mp4", path, "160 x 90"), shown);

        for (int i = 0; i < 3; i++)
            videos.getChildAt(0).performLongClick();
        choose(adapter, R.id.share);
        Intent chooser = shadowOf(folder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, shared.getFlags());
        assertArrayEquals(Files.readAllBytes(new File(storage, "Movies/ocean.mp4").toPath()), folder.getContentResolver()
                .openInputStream(shared.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes());
    }

    @Test
    public void searchFiltersByPathIgnoringCaseFromTheFirstText() throws Exception {
        new File(storage, "Movies/notes.txt").createNewFile();
        SearchResultsActivity search = Robolectric.buildActivity(SearchResultsActivity.class).setup().get();
        // The list is loaded by the sync task, and filtering before it finishes would miss videos.
        waitFor(() -> search.sync.getStatus() == AsyncTask.Status.FINISHED);
        SearchView query = (SearchView) search.findViewById(androidx.appcompat.R.id.search_bar).getParent();
        RecyclerView results = search.findViewById(R.id.searchResult);
        // false means no submit, so the typed text alone must filter; lowercased, only
        // Movies/ocean.mp4 contains movies/o.
        query.setQuery("MOVIES/O", false);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        idle();
        results.getChildAt(0).performClick();
        assertEquals(new File(storage, "Movies/ocean.mp4").getPath(), open(VideoPlayback.class).getIntent().getStringExtra("source"));
    }

    @Test
    public void searchTakesTheFourVideoExtensionsInEverySubfolder() throws Exception {
        for (String name : new String[]{"b.mpeg", "c.avi", "d.mkv", "e.mp4.part", "f.mov", "Camera/g.txt"})
            new File(storage, name).createNewFile();
        async scan = new async(asList(storage.listFiles()));
        // Calls getvideos directly on this thread instead of executing the task.
        scan.getvideos(scan.files);
        Set<String> names = new HashSet<>();
        for (video_modelclass video : scan.getV())
            names.add(video.getName());
        // Only mp4, mpeg, avi and mkv files count, at the root and in subfolders; e.mp4.part,
        // f.mov and g.txt do not.
        assertEquals(new HashSet<>(asList("b.mpeg", "c.avi", "d.mkv", "intro.mp4", "ocean.mp4", "forest.mp4", "birthday.mp4")), names);
    }

    @Test
    public void durationsAndSizesAreFormattedAsTheListsShowThem() {
        assertEquals("59:59", Util.getDurationString(3_599_000, false));
        // 3_599_000 ms is 59 min 59 s, so no hour part appears; 3_725_000 ms is 1 h 2 min 5 s, so
        // the hour appears and the minutes get two digits.
        assertEquals("1:02:05", Util.getDurationString(3_725_000, false));
        // true adds a leading minus, so 65 s gives -01:05.
        assertEquals("-01:05", Util.getDurationString(65_000, true));
        assertEquals("1023 B", Util.getFileSize(1023));
        assertEquals("1.0 KB", Util.getFileSize(1024));
        // Units step by 1024: 1023 stays in bytes, 1024 is 1.0 KB, and 12_900_000 / 1024 / 1024 =
        // 12.30 gives 12.3 MB.
        assertEquals("12.3 MB", Util.getFileSize(12_900_000));
    }
}
