/*
 * Holds the views of one video row so an adapter can bind the name, thumbnail, progress, size and
 * duration without looking them up again.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrenia.sufisahb.fullhdvideoplayer.R;

public class Video_viewholder extends RecyclerView.ViewHolder {

    public TextView set_name;
    public ImageView vthumb;
    public ProgressBar mSeekBar;
    public LinearLayout video_layout;
    public TextView size;
    public TextView duration;


    public Video_viewholder(final View itemView) {
        super(itemView);

        set_name = itemView.findViewById(R.id.video_name);
        vthumb = itemView.findViewById(R.id.vthumb);
        mSeekBar = itemView.findViewById(R.id.seek);
        video_layout = itemView.findViewById(R.id.v_layout);
        size = itemView.findViewById(R.id.size);
        duration = itemView.findViewById(R.id.duration);
        // The progress bar takes neither focus nor clicks, so touches and focus reach the row
        // instead.
        mSeekBar.setFocusable(false);
        mSeekBar.setClickable(false);

    }
}
