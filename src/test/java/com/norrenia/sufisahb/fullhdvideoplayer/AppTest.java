/*
 * Base for Robolectric tests that run the app on a simulated phone whose storage is a copy of the
 * sample videos, with helpers to open screens, tap list rows and wait for playback. startPhone
 * runs before each test and clears the static player state in Util, since those fields outlive a
 * single test within the JVM.
 */
package com.norrenia.sufisahb.fullhdvideoplayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrenia.sufisahb.fullhdvideoplayer.fileManager.folder_activity;
import com.norrenia.sufisahb.fullhdvideoplayer.ourapp.VideoPlayback;
import com.norrenia.sufisahb.fullhdvideoplayer.phone.Phone;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The phone on a copy of the samples: Movies/ocean.mp4 (3 s, 160 x 90), forest.mp4 (2 s), ... */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected File storage;

    @Before
    public void startPhone() throws IOException {
        storage = Phone.start(Paths.get("src/test/resources/videos"), true);
        Util.sMediaPlayer = null;
        Util.Popupplaying = false;
    }

    /** Opens the activity that the app started last, which must be a cls. */
    protected static <T extends Activity> T open(Class<T> cls) {
        // Fails with ClassCastException when the last started activity is of another class.
        return cls.cast(Phone.open());
    }

    protected static folder_activity folder(String name) {
        return Robolectric.buildActivity(folder_activity.class, new Intent().putExtra("bname", name)).setup().get();
    }

    /** Taps row of the folder's list and opens the player that it starts. */
    protected static ActivityController<VideoPlayback> play(String folder, int row) {
        // The row's click starts VideoPlayback; its intent is taken from the application's queue
        // of started activities, and the activity is built from it.
        rows(folder(folder)).getChildAt(row).performClick();
        ActivityController<VideoPlayback> player = Robolectric.buildActivity(VideoPlayback.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Runs the tasks that setup posted to the main looper before returning.
        idle();
        return player;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and other threads run until done holds, for 30 s at most. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1500 rounds of 20 ms give the 30 s limit; the assert fails the test if done never holds.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    protected static RecyclerView rows(Activity activity) {
        // Idles first so pending layout gives the list its rows.
        idle();
        return activity.findViewById(R.id.recycler);
    }

    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Covers only laid-out children, which are the rows currently on screen.
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }
}
