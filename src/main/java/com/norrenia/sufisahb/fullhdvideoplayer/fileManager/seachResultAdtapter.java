/*
 * Shows video search results and narrows them with a filter on the path. Both lists start as the
 * same list object. Each filter pass scans mFullList for paths that contain the query, ignoring
 * case, and publishes a new list to mDataset; an empty query publishes mFullList itself. Tapping a
 * row opens the player with the currently shown list and the path that was tapped.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.ourapp.VideoPlayback;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * mFullList keeps the full result list, while mDataset holds what the filter last
 * published and is what the rows show.
 */
public class seachResultAdtapter extends RecyclerView.Adapter<seachResultAdtapter.sHolder> implements Filterable {

    private List<video_modelclass> mDataset;
    private List<video_modelclass> mFullList;
    private final Context context;
    ValueFilter valueFilter;
    video_modelclass current;
    Bundle mBundle = new Bundle();


    /**
     * Both fields hold the caller's list itself, so every row shows until a filter publishes, and
     * changes the caller makes to that list show through both.
     */
    public seachResultAdtapter(Context context, List<video_modelclass> videos) {
        this.mDataset = videos;
        this.context = context;
        this.mFullList = videos;
    }



    @NonNull
    @Override
    public sHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list, parent, false);

        return new sHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final sHolder holder, final int position) {

        // current is overwritten on every bind, so it names only the last row bound; the click
        // listener uses position instead.
        current = mDataset.get(position);

        // Glide loads the thumbnail straight from the file path into the row's image.
        Glide.with(context)
                .load(current.getPath()).
                into(holder.vthumb);

        holder.set_name.setText(current.getName());

        holder.video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               clicked(v,position);
            }
        });

        // Search rows hide the size and duration views.
        holder.size.setVisibility(View.GONE);
        holder.duration.setVisibility(View.GONE);
    }

    public void clicked(View v,int position){
        v.setId(R.id.v_layout);

        v.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));

        Intent intent = new Intent(context, VideoPlayback.class);
        // The whole shown list goes into the bundle as the playlist; the cast needs the list's
        // runtime type to be Serializable, as ArrayList is.
        mBundle.putSerializable("List", (Serializable) mDataset);
        intent.putExtra("source", mDataset.get(position).getPath());
        intent.putExtra("id", "adapter");
        intent.putExtra("bundle", mBundle);
        // NEW_TASK is needed because the start goes through the application context, which is not
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.getApplicationContext().startActivity(intent);

    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Wraps each file in a model built from just its name and path; an empty list gives an empty
     * result.
     */
    public List<video_modelclass> getvideos(List<File> lists) {
        // wraps each file in a video model
        List<video_modelclass> videos = new ArrayList<>();

        for (File f : lists){
            videos.add(new video_modelclass(f.getName(),f.getPath()));
        }
        return videos;
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so every call shares one ValueFilter.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // Example: the query "cam" matches "/sdcard/DCIM/Camera/a.mp4" because both are
            // upper-cased before the contains check.
            if (constraint != null && constraint.length() > 0) {
                List<video_modelclass> filterList = new ArrayList();
                for (int i = 0; i < mFullList.size(); i++) {
                    if ((mFullList.get(i).getPath().toUpperCase())
                            .contains(constraint.toString().toUpperCase())) {

                        filterList.add(mFullList.get(i));

                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                // A null or empty query restores the full list object itself, not a copy.
                results.count = mFullList.size();
                results.values = mFullList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls publishResults on the main thread, so the swap and the refresh happen
            // where the rows are drawn.
            mDataset = (List<video_modelclass>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Row holder for the search list, with the same view ids as Video_viewholder minus the
     * progress bar.
     */
    public static class sHolder extends RecyclerView.ViewHolder {

        public TextView set_name;
        public ImageView vthumb;
        public LinearLayout video_layout;
        public TextView size;
        public TextView duration;

        public sHolder(final View itemView) {
            super(itemView);

            set_name = itemView.findViewById(R.id.video_name);
            vthumb = itemView.findViewById(R.id.vthumb);
            video_layout = itemView.findViewById(R.id.v_layout);
            size = itemView.findViewById(R.id.size);
            duration = itemView.findViewById(R.id.duration);
        }
    }

}
