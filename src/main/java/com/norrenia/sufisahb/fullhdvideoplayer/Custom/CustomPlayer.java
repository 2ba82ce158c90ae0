/*
 * Plays one video at a time on a SurfaceView through a MediaPlayer, sized to the video's aspect
 * ratio unless fill is set, with a control bar that a tap shows or hides. setSource reads the
 * video's size, resets or creates the player and prepares it asynchronously. onPrepared then seeks
 * to the start position, and start() begins a loop on the view's message queue that refreshes the
 * seek bar and times every 200 ms. Each player event goes to the CustomCallback, which must be set
 * before setSource. The surface holder arrives through the SurfaceHolder callbacks and is handed
 * to the player whenever both exist.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.Custom;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.service.Constants;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

/** The video's surface and MediaPlayer, with controls that a tap shows and hides. */
public class CustomPlayer extends FrameLayout implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, Runnable {

    private final SurfaceView surface;
    private final View controls;
    private final Button play;
    private final SeekBar seek;
    private final TextView position, duration;
    private final ImageView preview;
    /**
     * Gives the bitmap shown above the seek bar while the user drags it.
     */
    private final smoothpreview previewer;
    private MediaPlayer player;
    private SurfaceHolder holder;
    private CustomCallback callback;
    private CustomProgCallback progCallback;
    /**
     * startAt is the position in ms that onPrepared seeks to; videoWidth and videoHeight are 0
     * when unknown, which makes onMeasure fill the whole view.
     */
    private int gravity = Gravity.CENTER, videoWidth, videoHeight, startAt;
    private boolean fill;
    private float downX, downY;

    public CustomPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_player, this, true);
        surface = findViewById(R.id.surface);
        controls = findViewById(R.id.controls);
        play = findViewById(R.id.play);
        seek = findViewById(R.id.seekbar);
        position = findViewById(R.id.position);
        duration = findViewById(R.id.duration);
        preview = findViewById(R.id.preview);
        previewer = new smoothpreview(preview);
        surface.getHolder().addCallback(this);
        seek.setOnSeekBarChangeListener(this);
        play.setOnClickListener(this);
    }

    public void setCallback(CustomCallback callback) {
        this.callback = callback;
    }

    public void setProgressCallback(CustomProgCallback progCallback) {
        this.progCallback = progCallback;
    }

    /** Where the picture sits when it keeps its aspect ratio. */
    public void setCenterPoint(CenterPoint point) {
        String name = point.name();
        // The enum constant's name picks the gravity: a LEFT or RIGHT prefix sets the horizontal
        // side and a TOP or BOTTOM suffix the vertical one, and anything else centres on that
        // axis, so CENTER gives CENTER_HORIZONTAL | CENTER_VERTICAL.
        gravity = (name.startsWith("LEFT") ? Gravity.LEFT : name.startsWith("RIGHT") ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL)
                | (name.endsWith("TOP") ? Gravity.TOP : name.endsWith("BOTTOM") ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL);
        requestLayout();
    }

    /** True stretches the picture over the whole view instead of keeping its aspect ratio. */
    public void setFill(boolean fill) {
        this.fill = fill;
        requestLayout();
    }

    /** Plays path from startAt ms; the surface is handed over when it comes, not waited for. */
    public void setSource(String path, int startAt) {
        this.startAt = startAt;
        // One MediaPlayer is kept across sources; reset returns it to the idle state that
        // setDataSource requires.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
        } else {
            player.reset();
        }
        // Published before preparation so the seek-bar preview reads frames of this video.
        Constants.pathForBitmap = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception e) {
            // Unreadable or missing size metadata leaves both at 0, so onMeasure stretches the
            // surface.
            videoWidth = videoHeight = 0;
        }
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        requestLayout();
        callback.onPreparing(this);
        try {
            player.setDataSource(path);
            // holder is null until surfaceCreated runs, and surfaceCreated hands it over then, so
            // preparing need not wait for the surface.
            player.setDisplay(holder);
            // Returns at once; onPrepared or onError follows through the player's listeners.
            player.prepareAsync();
        } catch (Exception e) {
            callback.onError(this, e);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The seek bar runs in milliseconds from 0 to the duration, so its progress is a playback
        // position.
        seek.setMax(mp.getDuration());
        callback.onPrepared(this);
        mp.seekTo(startAt);
        start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        play.setText("Play");
        callback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        callback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        callback.onBuffering(percent);
    }

    /** Reports the position while playing, five times a second. */
    @Override
    public void run() {
        // The loop ends itself: after a pause the next tick returns without reposting, and start()
        // begins it again.
        if (player == null || !player.isPlaying())
            return;
        int current = player.getCurrentPosition(), max = player.getDuration();
        seek.setProgress(current);
        position.setText(Util.getDurationString(current, false));
        // Shown as time left with a minus sign, e.g. 65000 ms left reads "-01:05".
        duration.setText(Util.getDurationString(max - current, true));
        // The progress callback is optional; FloatService never sets one.
        if (progCallback != null)
            progCallback.onVideoProgressUpdate(current, max);
        postDelayed(this, 200);
    }

    public void start() {
        player.start();
        play.setText("Pause");
        callback.onStarted(this);
        // Dropping a pending tick before posting keeps a single loop running even when start() is
        // called while already playing.
        removeCallbacks(this);
        post(this);
    }

    public void pause() {
        player.pause();
        play.setText("Play");
        callback.onPaused(this);
    }

    @Override
    public void onClick(View v) {
        if (player.isPlaying())
            pause();
        else
            start();
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public void release() {
        // Stops the progress loop first; with player null, a later setSource builds a fresh
        // MediaPlayer.
        removeCallbacks(this);
        player.release();
        player = null;
    }

    public void toggleControls() {
        boolean show = controls.getVisibility() != VISIBLE;
        controls.setVisibility(show ? VISIBLE : GONE);
        callback.onToggleControls(this, show);
    }

    /** A tap, not a drag, toggles the controls. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch slop separates a tap from a drag: lifting within that distance of the down point
        // toggles, e.g. a finger that moved 3 px against an 8 px slop counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            toggleControls();
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the matching
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
        LayoutParams params = (LayoutParams) surface.getLayoutParams();
        params.width = width;
        params.height = height;
        // Shrinks one side to keep the aspect ratio, comparing cross products instead of dividing:
        // in a 1080 x 1920 view a 1920 x 1080 video gives 1080*1080 < 1920*1920, so height becomes
        // 1080*1080/1920 = 607 while width stays 1080.
        if (!fill && videoWidth > 0 && videoHeight > 0) {
            if (width * videoHeight > height * videoWidth)
                params.width = height * videoWidth / videoHeight;
            else
                params.height = width * videoHeight / videoWidth;
        }
        // The gravity from setCenterPoint places the shrunk surface inside the frame; super then
        // measures the children with these params.
        params.gravity = gravity;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        if (player != null)
            player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Passing null clears the holder and detaches the player from the surface that is going
        // away.
        surfaceCreated(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the text and preview; the progress loop's setProgress
        // calls arrive with fromUser false.
        if (fromUser) {
            position.setText(Util.getDurationString(progress, false));
            preview.setImageBitmap(previewer.retrivedata(progress));
            preview.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        preview.setVisibility(GONE);
        // The seek happens once, when the drag ends, rather than on every progress step.
        player.seekTo(seekBar.getProgress());
    }
}
