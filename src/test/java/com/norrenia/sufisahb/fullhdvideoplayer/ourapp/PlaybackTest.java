/*
 * Plays the sample Movies videos through VideoPlayback under Robolectric and checks the player
 * state that Util keeps in static fields: sMediaPlayer, info and Popupplaying. Tests start
 * playback with play and move time on with the main looper. They then read the shadow media
 * player, the Video_Player preferences, the list rows, the popup window run by FloatService, and
 * the settings and equalizer screens. Because these fields are static, the order of play, destroy
 * and Phone.deliver calls decides which player each assertion sees.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.ourapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.cyanea.prefs.CyaneaSettingsActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.AppTest;
import com.norrenia.sufisahb.fullhdvideoplayer.Custom.CustomPlayer;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.equalizer.EquilizerActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.fileManager.recentvideo_activity;
import com.norrenia.sufisahb.fullhdvideoplayer.phone.Phone;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

public class PlaybackTest extends AppTest {

    /**
     * The app's own preferences, holding switches by name and saved positions keyed by a video's
     * full path.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Video_Player", Context.MODE_PRIVATE);

    /**
     * The shadow media player advances with the main looper's clock, so this plays for about ms
     * milliseconds.
     */
    private static void playFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertPlaying(String name) {
        String path = new File(storage, "Movies/" + name).getPath();
        assertTrue(Util.sMediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(Util.sMediaPlayer).getDataSource());
        assertEquals(path, Util.info.getPath());
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void aTapPlaysTheVideoWithItsControlsAndLeavingKeepsPositionBrightnessAndVolume() {
        prefs.edit().putBoolean("bright", true).putBoolean("volume", true).commit();
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Volume starts at 0, so later only a saved value, not the system one, can bring it back
        // up.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        ActivityController<VideoPlayback> playback = play("Movies", 0);
        assertPlaying("ocean.mp4");
        CustomPlayer player = playback.get().findViewById(R.id.player);
        touch(player, MotionEvent.ACTION_DOWN, 100, 100);
        touch(player, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.VISIBLE, player.findViewById(R.id.controls).getVisibility());
        SeekBar seek = player.findViewById(R.id.seekbar);
        seek.setProgress(1500);
        // Calling the listener with fromUser true, as a drag would, must show a preview frame;
        // MediaDecoder supplies one of the video's size.
        player.onProgressChanged(seek, 1500, true);
        assertNotNull(((ImageView) player.findViewById(R.id.preview)).getDrawable());
        // Releasing the seek bar seeks to 1500 ms, and the play button then pauses there.
        player.onStopTrackingTouch(seek);
        player.findViewById(R.id.play).performClick();
        idle();
        assertFalse(Util.sMediaPlayer.isPlaying());
        assertEquals(1500, Util.sMediaPlayer.getCurrentPosition());
        // Drags from the bottom edge to the top, first near the left and then near the right side
        // of the player; these are expected to raise brightness and volume.
        for (int x : new int[]{10, player.getWidth() - 10}) {
            touch(player, MotionEvent.ACTION_DOWN, x, player.getHeight());
            touch(player, MotionEvent.ACTION_MOVE, x, 0);
        }
        playback.pause().stop().destroy();
        assertNull(Util.sMediaPlayer);

        RecyclerView videos = rows(folder("Movies"));
        ProgressBar progress = videos.getChildAt(0).findViewById(R.id.seek);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Row 0, ocean.mp4, shows the saved 1500 ms out of its 3000 ms, while forest.mp4 was never
        // played and shows no bar.
        assertEquals(1500, progress.getProgress());
        assertEquals(3000, progress.getMax());
        assertEquals(View.INVISIBLE, videos.getChildAt(1).findViewById(R.id.seek).getVisibility());
        // Volume is reset to 0 again, so only the stored settings can give full brightness and
        // maximum volume, with playback resuming at 1500 ms or later.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        assertEquals(1f, play("Movies", 0).get().getWindow().getAttributes().screenBrightness, 0.01f);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(Util.sMediaPlayer.getCurrentPosition() >= 1500);
    }

    @Test
    public void atTheEndPlaybackStopsOrWithAutoplayPlaysTheNextVideo() {
        play("Movies", 0);
        playFor(3100);
        assertFalse(Util.sMediaPlayer.isPlaying());
        // 3100 ms passes the 3000 ms end of ocean.mp4, and the saved position is reset to 0; the
        // default of -1 would mean nothing was stored.
        assertEquals(0, prefs.getInt(new File(storage, "Movies/ocean.mp4").getPath(), -1));
        prefs.edit().putBoolean("Autoplay", true).commit();
        play("Movies", 0);
        playFor(3100);
        assertPlaying("forest.mp4");
    }

    @Test
    public void thePictureKeepsItsAspectRatioUnlessTheSettingStretchesIt() {
        for (boolean stretched : new boolean[]{false, true}) {
            prefs.edit().putBoolean("aspectratioxoff", stretched).commit();
            CustomPlayer player = play("Movies", 0).get().findViewById(R.id.player);
            View surface = player.findViewById(R.id.surface);
            assertEquals(player.getWidth(), surface.getWidth());
            // Width is filled in both cases. Keeping the aspect gives width * 90 / 160 for the 160
            // x 90 sample, e.g. 480 wide gives 270, while stretching takes the full height.
            assertEquals(stretched ? player.getHeight() : player.getWidth() * 90 / 160, surface.getHeight());
        }
    }

    @Test
    public void anUnplayableFileIsReportedAndStillListedWithItsSavedPosition() throws Exception {
        File broken = new File(storage, "Movies/broken.mp4");
        // Three bytes hold no MP4 boxes, so MediaDecoder registers nothing for this file and the
        // media store records its duration as 0.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        // Row 2 is expected to be broken.mp4, and playing it must end in the toast.
        play("Movies", 2).pause().stop().destroy();
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
        prefs.edit().putInt(broken.getPath(), 1000).commit();
        // A stored position for a video with duration 0 must not keep that video out of the list.
        assertEquals(3, rows(folder("Movies")).getChildCount());
    }

    private static List<View> windows() {
        List<View> windows = new ArrayList<>(((ShadowWindowManagerImpl) shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews());
        windows.removeIf(window -> window.findViewById(R.id.close) == null);
        return windows;
    }

    /** Plays ocean.mp4 for a second, then the popup button; returns the position it had. */
    private static int popup() {
        ActivityController<VideoPlayback> player = play("Movies", 0);
        playFor(1000);
        int position = Util.sMediaPlayer.getCurrentPosition();
        player.get().findViewById(R.id.popup).performClick();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        // deliver hands FloatService the start that the popup button asked for, then idles the
        // looper.
        Phone.deliver();
        return position;
    }

    @Test
    public void thePopupButtonGoesOnWithTheVideoInAWindowThatItsControlCloses() {
        int position = popup();
        assertTrue(Util.Popupplaying);
        assertPlaying("ocean.mp4");
        assertTrue(Util.sMediaPlayer.getCurrentPosition() >= position);
        assertEquals(1, windows().size());

        windows().get(0).findViewById(R.id.close).performClick();
        // deliver hands the stop that closing asked for to FloatService, after which the window,
        // the flag and the player must all be gone.
        Phone.deliver();
        assertTrue(windows().isEmpty());
        assertFalse(Util.Popupplaying);
        assertNull(Util.sMediaPlayer);
    }

    @Test
    public void aTapInAListEndsThePopupAndPlaysFullScreenWhetherTheListHadBoundTheServiceOrNot() {
        // Both lists are built before the popup starts, and a tap in either must end the popup and
        // open full-screen playback.
        for (Activity list : new Activity[]{folder("Camera"), Robolectric.buildActivity(recentvideo_activity.class).setup().get()}) {
            popup();
            rows(list).getChildAt(0).performClick();
            Phone.deliver();
            assertTrue(windows().isEmpty());
            assertFalse(Util.Popupplaying);
            open(VideoPlayback.class);
        }
    }

    @Test
    public void eachSwitchIsStoredAtOnceAndShownAsStoredWhenTheScreenOpens() {
        int[] switches = {R.id.switchplaynext, R.id.bright, R.id.volume, R.id.aspectratio};
        String[] keys = {"Autoplay", "bright", "volume", "aspectratioxoff"};
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        for (int i = 0; i < switches.length; i++) {
            settings.findViewById(switches[i]).performClick();
            // Each tap must store true at once; the key names the switch in a failure message.
            assertEquals(keys[i], true, prefs.getBoolean(keys[i], false));
        }
        prefs.edit().putBoolean("volume", false).commit();
        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        for (int i = 0; i < switches.length; i++)
            assertEquals(keys[i], i != 2, ((Switch) again.findViewById(switches[i])).isChecked());

        again.findViewById(R.id.appsettings).performClick();
        open(CyaneaSettingsActivity.class);
    }

    @Test
    public void aSliderPerBandOfThePlayingSoundSetsThatBand() {
        play("Movies", 0);
        EquilizerActivity screen = Robolectric.buildActivity(EquilizerActivity.class).setup().get();
        Equalizer equalizer = ReflectionHelpers.getField(screen, "equalizer");
        LinearLayout bands = screen.findViewById(R.id.bands);
        // There are two children per band, so child 5, the second of the third pair, is the third
        // band's slider.
        assertEquals(2 * equalizer.getNumberOfBands(), bands.getChildCount());
        SeekBar third = (SeekBar) bands.getChildAt(5);
        // PhoneEqualizer's range of -1500 to 1500 millibels gives 3000 steps, so progress 2500
        // means -1500 + 2500 = 1000 for band index 2.
        assertEquals(3000, third.getMax());
        third.setProgress(2500);
        assertEquals(1000, equalizer.getBandLevel((short) 2));
    }
}
