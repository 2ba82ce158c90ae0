/*
 * Lists every video in the external media store, newest added first, using the same row adapter as
 * the folder screen. This activity queries once in onCreate through getrecentMedia and hands the
 * resulting list to the adapter.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrenia.sufisahb.fullhdvideoplayer.R;

import java.util.ArrayList;

public class recentvideo_activity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Folder_adapter fadapter;
    private video_adapter vadapter;
    private video_modelclass vmodel;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recycler_main);

      context=this;

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));

        vadapter = new video_adapter(context, getSupportFragmentManager(),
                getrecentMedia());
        recyclerView.setAdapter(vadapter);

    }


    /**
     * With no selection, every video row is read, and each becomes a model with name, path,
     * thumbnail, size and duration; a read error is logged and ends the list early.
     */
    public ArrayList<video_modelclass> getrecentMedia() {

        ArrayList<video_modelclass> list = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MINI_THUMB_MAGIC,
                MediaStore.Video.Media.DURATION,
                MediaStore.Images.Media.SIZE,
        };
        // The Images constants name the same shared media columns as the video ones, so this sorts
        // by the date each video was added, most recent first.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
        Cursor cur = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, sortOrder);
        try {
            // An empty result throws on the first read inside the loop and leaves the list empty.
            cur.moveToFirst();
            do {
                String thumb = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC));

                vmodel = new video_modelclass(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                        cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        thumb, cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)),
                        cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                list.add(vmodel);
            } while (cur.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        cur.close();

        return list;

    }


}
