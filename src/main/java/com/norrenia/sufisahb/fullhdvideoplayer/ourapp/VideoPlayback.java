/*
 * Plays a video full screen from the path in the intent's "source" extra and the list in its
 * "bundle" extra, keeping each video's position in the "Video_Player" preferences under its path.
 * Vertical drags set brightness or volume, and the popup button moves playback into FloatService.
 * With autoplay on, a finished video is followed by the next one in the list. play() publishes the
 * video and player in Util's static fields, which the equalizer and the popup read.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.ourapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.Custom.CenterPoint;
import com.norrenia.sufisahb.fullhdvideoplayer.Custom.CustomCallback;
import com.norrenia.sufisahb.fullhdvideoplayer.Custom.CustomPlayer;
import com.norrenia.sufisahb.fullhdvideoplayer.Custom.CustomProgCallback;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.fileManager.video_modelclass;
import com.norrenia.sufisahb.fullhdvideoplayer.service.FloatService;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

import java.io.File;
import java.util.List;

/** Full screen, the "source" of the list it was tapped in; positions are kept under the path. */
public class VideoPlayback extends CyaneaAppCompatActivity implements CustomCallback, CustomProgCallback,
        View.OnTouchListener, View.OnClickListener {

    private CustomPlayer player;
    private View popup;
    private SharedPreferences prefs;
    private AudioManager audio;
    private List<video_modelclass> list;
    private int index;
    private String source;
    private boolean completed;
    private float startY, startLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        prefs = getSharedPreferences("Video_Player", MODE_PRIVATE);
        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        // With "bright" set, the saved level is restored; the -1 default asks for the system
        // brightness.
        if (prefs.getBoolean("bright", false))
            setBrightness(prefs.getFloat("brightlevel", -1f));
        // With "volume" set, the saved music volume comes back, defaulting to the current one.
        if (prefs.getBoolean("volume", false))
            audio.setStreamVolume(AudioManager.STREAM_MUSIC,
                    prefs.getInt("volumelevel", audio.getStreamVolume(AudioManager.STREAM_MUSIC)), 0);

        player = findViewById(R.id.player);
        player.setCallback(this);
        player.setProgressCallback(this);
        player.setCenterPoint(CenterPoint.CENTER);
        // The "aspectratioxoff" preference stretches the picture over the screen.
        player.setFill(prefs.getBoolean("aspectratioxoff", false));
        // onTouch returns false, so CustomPlayer's own onTouchEvent still sees the touches and a
        // tap still toggles the controls.
        player.setOnTouchListener(this);
        popup = findViewById(R.id.popup);
        popup.setOnClickListener(this);
        list = (List<video_modelclass>) getIntent().getBundleExtra("bundle").getSerializable("List");
        play(getIntent().getStringExtra("source"));
    }

    private void play(String path) {
        source = path;
        completed = false;
        index = -1;
        // Finds the first entry with this path; index stays -1 when the path is not in the list,
        // which turns autoplay off in onCompletion.
        for (int i = 0; i < list.size() && index < 0; i++)
            if (list.get(i).getPath().equals(path))
                index = i;
        // A path missing from the list still gets a model built from its file name, for the popup
        // and its notification.
        Util.info = index < 0 ? new video_modelclass(new File(path).getName(), path) : list.get(index);
        // Starts at the stored position, which is 0 for a new or finished video.
        player.setSource(path, prefs.getInt(path, 0));
        // Read after setSource, which creates the MediaPlayer on first use.
        Util.sMediaPlayer = player.getMediaPlayer();
    }

    /** A drag up or down on the left half sets the brightness, on the right half the volume. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean left = event.getX() < v.getWidth() / 2f;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            float brightness = getWindow().getAttributes().screenBrightness;
            // A negative screenBrightness means the system level, so the drag starts from 0.5;
            // volume is scaled to 0..1 of the stream's maximum.
            startLevel = left ? (brightness < 0 ? 0.5f : brightness)
                    : audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // A drag over the full view height spans the whole range, clamped to 0..1: from 0.5, a
            // quarter height up gives 0.75, which on a 15-step stream sets volume to round(11.25)
            // = 11.
            float level = Math.max(0f, Math.min(1f, startLevel + (startY - event.getY()) / v.getHeight()));
            if (left)
                setBrightness(level);
            else
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(level * max), 0);
        }
        return false;
    }

    private void setBrightness(float level) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = level;
        getWindow().setAttributes(params);
    }

    /** The popup button: goes on in FloatService's window, once the phone allows such windows. */
    @Override
    public void onClick(View v) {
        // Without the overlay permission the system settings page opens and playback stays here.
        if (!android.provider.Settings.canDrawOverlays(this)) {
            startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
            return;
        }
        // Saved first so FloatService, reading the same preference key, resumes where this screen
        // left off.
        savePosition();
        startService(new Intent(this, FloatService.class));
        // Finishing releases this player in onDestroy.
        finish();
    }

    private void savePosition() {
        // After completion the stored 0 is kept, so the video restarts next time instead of
        // resuming at its end.
        if (!completed)
            prefs.edit().putInt(source, player.getMediaPlayer().getCurrentPosition()).apply();
    }

    @Override
    protected void onPause() {
        super.onPause();
        savePosition();
        // Stored even when the restore switches are off; onCreate applies them only when they are
        // on.
        prefs.edit().putFloat("brightlevel", getWindow().getAttributes().screenBrightness)
                .putInt("volumelevel", audio.getStreamVolume(AudioManager.STREAM_MUSIC)).apply();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the shared field still points at this player, so a player set there
        // meanwhile by the popup stays.
        if (Util.sMediaPlayer == player.getMediaPlayer())
            Util.sMediaPlayer = null;
        player.release();
        super.onDestroy();
    }

    @Override
    public void onToggleControls(CustomPlayer controller, boolean isShowing) {
        popup.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPreparing(CustomPlayer controller) {
    }

    @Override
    public void onPrepared(CustomPlayer controller) {
    }

    @Override
    public void onError(CustomPlayer controller, Exception e) {
        Toast.makeText(this, "Can't play this video", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStarted(CustomPlayer controller) {
    }

    @Override
    public void onPaused(CustomPlayer controller) {
    }

    /** Stores 0 for the finished video; with "Autoplay" on, plays the next of the list. */
    @Override
    public void onCompletion(CustomPlayer controller) {
        prefs.edit().putInt(source, 0).apply();
        completed = true;
        // Needs the current video to be found in the list and to have an entry after it.
        if (prefs.getBoolean("Autoplay", false) && index >= 0 && index + 1 < list.size())
            play(list.get(index + 1).getPath());
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onVideoProgressUpdate(int current, int max) {
    }
}
