/*
 * Shows the videos of one media-store bucket, named by the "bname" extra, and lets the user sort,
 * refresh, search or select them. getBucketMedia queries the media store for that bucket in the
 * current order. It runs on create, on resume, on swipe or menu refresh and after each sort
 * change, and every call hands the fresh list to the adapter. The adapter's service binding
 * follows onResume and onPause. orderby is shared state that each sort item flips between
 * ascending and descending.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.equalizer.EquilizerActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.ourapp.Settings;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

import java.util.ArrayList;

public class folder_activity extends CyaneaAppCompatActivity {

    String name;
    private RecyclerView recyclerView;
    private Folder_adapter fadapter;
    private video_adapter vadapter;
    private video_modelclass vmodel;
    private Context context;
    private SwipeRefreshLayout swipeToRefresh;

    /**
     * Null until the first getBucketMedia call sets the default of title descending; the sort
     * items read its suffix before they replace it.
     */
    private String orderby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recycler_main);

        context = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler);
        swipeToRefresh = findViewById(R.id.swiptorefresh);

        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner, reloads synchronously, then the posted runnable hides the
                // spinner after 2000 ms no matter how long the reload took.
                swipeToRefresh.setRefreshing(true);
                vadapter.changeData(getBucketMedia(name) );
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeToRefresh.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        // The refresh listener set above reads name only when a swipe happens, and by then this
        // line has filled it.
        name = getIntent().getExtras().getString("bname");

        vadapter = new video_adapter(context, getSupportFragmentManager(), getBucketMedia(name) );
        recyclerView.setAdapter(vadapter);

        // A fixed size tells the list that adapter changes don't alter its own bounds, and the
        // 50-view cache keeps offscreen rows bound for scrolling back.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(50);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

    }

    protected void onResume() {
        super.onResume();
        // Binding here and unbinding in onPause limit the adapter's service connection to the
        // visible period, and the reload picks up videos added while the screen was away.
        vadapter.doBindService();
        vadapter.changeData(getBucketMedia(name) );
    }

    protected void onPause() {
        super.onPause();
        vadapter.doUnbindService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // The equalizer item is hidden while the shared media player is null.
        if (Util.sMediaPlayer == null)
            menu.findItem(R.id.equalizer).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case R.id.settings:
                startActivity(new Intent(this, Settings.class));
                break;

            case R.id.refresh:
                // Registers the same swipe behavior again, then reloads once right away.
                swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        swipeToRefresh.setRefreshing(true);
                        vadapter.changeData(getBucketMedia(name) );
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeToRefresh.setRefreshing(false);
                            }
                        }, 2000);
                    }
                });
                vadapter.changeData(getBucketMedia(name) );
                break;

            case R.id.search:
                startActivity(new Intent(this, SearchResultsActivity.class));
                break;

            case R.id.sortbyname:
                // The new direction depends only on the previous order's suffix, whatever its
                // column: from the default title descending, tapping date gives date taken
                // ascending, and tapping duration next gives duration descending.
                if (orderby.endsWith("DESC"))
                    orderby = MediaStore.Video.Media.TITLE + " ASC";
                else
                    orderby = MediaStore.Video.Media.TITLE + " DESC";
                vadapter.changeData(getBucketMedia(name) );
                break;

            case R.id.sortbyDate:
                if (orderby.endsWith("DESC"))
                    orderby = MediaStore.Video.Media.DATE_TAKEN + " ASC";
                else
                    orderby = MediaStore.Video.Media.DATE_TAKEN + " DESC";
                vadapter.changeData(getBucketMedia(name) );
                break;

            case R.id.sortbyDuration:
                if (orderby.endsWith("DESC"))
                    orderby = MediaStore.Video.Media.DURATION + " ASC";
                else
                    orderby = MediaStore.Video.Media.DURATION + " DESC";
                vadapter.changeData(getBucketMedia(name) );
                break;

            case R.id.equalizer:
                startActivity(new Intent(this, EquilizerActivity.class));
                break;

            case R.id.select:
                // Starts the adapter's selection action mode and keeps the returned mode in the
                // adapter's Mode field.
                vadapter.Mode =  startSupportActionMode(vadapter.actionModeCallbacks);
                break;

            case android.R.id.home:
                onBackPressed();
                break;

        }

        return true;
    }


    /**
     * Builds one model per row of the named bucket in orderby order; any exception is logged and
     * swallowed, so a failed read returns an empty or partial list.
     */
    public ArrayList<video_modelclass> getBucketMedia(String bucket_name) {


        if (orderby == null)
            orderby = MediaStore.Video.Media.TITLE + " DESC";

        ArrayList<video_modelclass> list = new ArrayList<>();
        String[] projection = new String[]{
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.MINI_THUMB_MAGIC,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
        };
        // Matches the bucket name exactly, case included.
        String selection = "bucket_display_name =?";
        // The bucket name is bound as a selection argument rather than joined into the string, so
        // quotes in folder names don't break the query.
        Cursor cur = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, new String[]{bucket_name}, orderby);
        try {
            cur.moveToFirst();
            // The do-while reads the first row before testing, so an empty cursor throws on the
            // first getString and ends in the catch with an empty list.
            do {
                String thumb = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.MINI_THUMB_MAGIC));

                // Size, duration and date added are all read as strings, with the date passed
                // last.
                vmodel = new video_modelclass(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                        cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        thumb,
                        cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)),
                        cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)),
                        cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
                list.add(vmodel);
            } while (cur.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        cur.close();

        return list;

    }
}
