/*
 * Binds a list of bucket names to RecyclerView rows. Each row shows the name, or "Internal
 * Storage" when the name is "0", with a fixed folder icon. Tapping a row starts folder_activity
 * with that name in the "bname" extra. changeData swaps in a whole new list and redraws every row.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrenia.sufisahb.fullhdvideoplayer.R;

import java.util.ArrayList;
import java.util.List;

public class Folder_adapter extends RecyclerView.Adapter<Folder_viewholder> {

    /**
     * Bucket display names, one per row; changeData replaces this reference.
     */
    private List<String> data;
    private LayoutInflater inflater;
    private Context context;
    private String current;
    private String name;
    private Folder_viewholder holder;


    public Folder_adapter(Context applicationContext, List<String> data) {
        this.context = applicationContext;
        this.inflater = LayoutInflater.from(applicationContext);
        this.data = data;
    }


    @NonNull
    @Override
    public Folder_viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.folder_layout,parent,false);
        // The holder field keeps only the most recently created holder.
        holder = new Folder_viewholder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Folder_viewholder folder_viewholder, int position) {

        // current and name are shared fields, overwritten on each bind, so they hold the last
        // bound row.
        current = data.get(position);
        name = current;
        if (name.equals("0")) {
            folder_viewholder.set_bucket.setText("Internal Storage");
        }else
            folder_viewholder.set_bucket.setText(name);

        folder_viewholder.folder_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, folder_activity.class);
                // The list is read when the row is tapped, so after changeData the captured
                // position indexes the new list.
                intent.putExtra("bname", data.get(position));
                // NEW_TASK is needed because the start goes through the application context, not
                // an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(intent);


            }
        });

        String[] projection = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.MINI_THUMB_MAGIC};
        // Selects videos whose BUCKET_DISPLAY_NAME matches this row's name through LIKE; no
        // wildcards are added, so a plain name matches only that name, ignoring ASCII case.
        Cursor cur = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME+" like?",
                new String[]{data.get(position)}, null
        );
        // The cursor rows are never read and the icon is the same for every folder; if the query
        // returns null, moveToFirst throws before the icon loads, and the catch only prints it.
        try {
            cur.moveToFirst();
                Glide.with(context).load(R.drawable.ic_folder_black_24dp).into(folder_viewholder.mImageView);


            cur.close();
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void changeData(ArrayList<String> data) {
        this.data =  data;
        notifyDataSetChanged();
    }
}
