/*
 * Holds the three views of one folder row (name text, icon and clickable container) so
 * Folder_adapter can bind them without looking them up again.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrenia.sufisahb.fullhdvideoplayer.R;

public class Folder_viewholder extends RecyclerView.ViewHolder {
    public TextView set_bucket;
    public ImageView mImageView;
    public LinearLayout folder_layout;

    /**
     * The lookups run once per inflated row; each id must exist in the row layout, or that field
     * stays null.
     */
    public Folder_viewholder(View itemView) {
        super(itemView);
        set_bucket = itemView.findViewById(R.id.set_bucket);
        mImageView = itemView.findViewById(R.id.iv_image);
        folder_layout = itemView.findViewById(R.id.folder_layout);
    }
}
