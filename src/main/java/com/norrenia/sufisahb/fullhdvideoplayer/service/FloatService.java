/*
 * Runs the popup player as a started foreground service. The first start adds an overlay window
 * with a CustomPlayer and plays Util.info from its saved position; later starts while the window
 * is up do nothing. The close control and any playback error call stopSelf, and onDestroy removes
 * the window and releases the player. Util.sMediaPlayer and Util.Popupplaying tell other screens
 * that the popup is playing.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrenia.sufisahb.fullhdvideoplayer.Custom.CustomCallback;
import com.norrenia.sufisahb.fullhdvideoplayer.Custom.CustomPlayer;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.fileManager.video_modelclass;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

import java.util.List;

/** The popup: started (not bound), it plays Util.info's video in a window over other apps. */
public class FloatService extends Service implements CustomCallback, View.OnClickListener {

    private final IBinder binder = new LocalBinder();
    private WindowManager windowManager;
    private View window;
    private CustomPlayer player;

    /**
     * Hands the running instance to clients that bind.
     */
    public class LocalBinder extends Binder {
        public FloatService getService() {
            return FloatService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // window doubles as the showing flag; with no video in Util.info nothing is shown and the
        // service stays idle.
        if (window == null && Util.info != null) {
            // Promoted to the foreground before the window is added, with a notification titled by
            // the video's name.
            startForeground(1, notification());
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            window = LayoutInflater.from(this).inflate(R.layout.float_window, null);
            // Sized to its content, drawn above other apps and not focusable, so key events keep
            // going to the app beneath.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            // Placed in the top corner on the layout's end side.
            params.gravity = Gravity.TOP | Gravity.END;
            windowManager.addView(window, params);
            window.findViewById(R.id.close).setOnClickListener(this);
            player = window.findViewById(R.id.player);
            player.setCallback(this);
            play(Util.info);
            Util.Popupplaying = true;
        }
        // If the system kills the service it is not recreated, so the popup does not come back on
        // its own.
        return START_NOT_STICKY;
    }

    private void play(video_modelclass video) {
        Util.info = video;
        // Resumes at the position VideoPlayback saved under the same path key.
        player.setSource(video.getPath(), getSharedPreferences("Video_Player", MODE_PRIVATE).getInt(video.getPath(), 0));
        Util.sMediaPlayer = player.getMediaPlayer();
    }

    private Notification notification() {
        // Creating a channel that already exists changes nothing, so this can run on each popup.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel("popup", "Popup", NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(this, "popup").setContentTitle(Util.info.getName())
                .setSmallIcon(R.drawable.ic_folder_black_24dp).build();
    }

    /** Removes the window and releases the player; runs again without harm. */
    @Override
    public void onDestroy() {
        // The window check makes repeated calls harmless and skips cleanup when no window was ever
        // added.
        if (window != null) {
            windowManager.removeView(window);
            window = null;
            // Leaves the shared field alone if another player has taken it.
            if (Util.sMediaPlayer == player.getMediaPlayer())
                Util.sMediaPlayer = null;
            player.release();
            player = null;
            Util.Popupplaying = false;
        }
        super.onDestroy();
    }

    /** With "Autoplay" on, plays the next entry of the list that was tapped ("List" as JSON). */
    @Override
    public void onCompletion(CustomPlayer controller) {
        if (!getSharedPreferences("Video_Player", MODE_PRIVATE).getBoolean("Autoplay", false))
            return;
        // The list arrives as JSON in the default preferences; with none stored, "[]" parses to an
        // empty list and nothing plays next.
        String json = PreferenceManager.getDefaultSharedPreferences(this).getString("List", "[]");
        List<video_modelclass> list = new Gson().fromJson(json, new TypeToken<List<video_modelclass>>() {
        }.getType());
        // The loop stops before the last entry, so the last video has no successor and playback
        // ends there.
        for (int i = 0; i + 1 < list.size(); i++)
            if (list.get(i).getPath().equals(Util.info.getPath())) {
                play(list.get(i + 1));
                return;
            }
    }

    @Override
    public void onToggleControls(CustomPlayer controller, boolean isShowing) {
    }

    @Override
    public void onPreparing(CustomPlayer controller) {
    }

    @Override
    public void onPrepared(CustomPlayer controller) {
    }

    /** The close control. */
    @Override
    public void onClick(View v) {
        stopSelf();
    }

    @Override
    public void onError(CustomPlayer controller, Exception e) {
        // Any playback error closes the popup.
        stopSelf();
    }

    @Override
    public void onStarted(CustomPlayer controller) {
    }

    @Override
    public void onPaused(CustomPlayer controller) {
    }

    @Override
    public void onBuffering(int percent) {
    }
}
