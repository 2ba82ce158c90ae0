/*
 * Shows a details dialog for one video: once the layout is set, it fills in the name, full path,
 * file extension and size from the model, then reads the pixel width and height from the file
 * itself through MediaMetadataRetriever and releases the retriever.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.TextView;

import com.norrenia.sufisahb.fullhdvideoplayer.R;

public class CustomDialog extends Dialog {

    public Dialog d;
    video_modelclass video;
    public TextView name,format,location,length,size,resolution;

    /**
     * Only stores the video; views are looked up in onCreate, which Dialog runs when the dialog is
     * first shown, so the view fields stay null until then.
     */
    public CustomDialog(Context context, video_modelclass video) {
        super(context);
        this.video = video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename_delte_dialouge);
        name = findViewById(R.id.filename);
        size = findViewById(R.id.size);
        location = findViewById(R.id.location);
        resolution = findViewById(R.id.resolution);
        format = findViewById(R.id.format);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Opens the file at the path; this must come before any extractMetadata call.
        retriever.setDataSource(video.getPath());
        name.setText(video.getName());
        location.setText(video.getPath());
        // The extension includes the dot: for "/sdcard/a.mp4", lastIndexOf gives 9 and substring
        // yields ".mp4", while a path with no dot gives an empty string.
        int dot = video.getPath().lastIndexOf(".");
        format.setText(dot < 0 ? "" : video.getPath().substring(dot));
        size.setText(video.getSize());
        // Width and height come back as strings and are joined, for example "1920 x 1080".
        resolution.setText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)+" x "+retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // Releases the retriever's native resources; release can declare IOException, which is
        // only printed here.
        try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

    }

}
