/*
 * Lists each video folder once, taken from the MediaStore bucket names of external videos, and
 * opens the recent, search or settings screen from the menu. The folders are queried on creation,
 * on every resume and on a swipe down. Each time the result is handed to the adapter through
 * changeData.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.ourapp.Settings;

import java.util.ArrayList;

/** Home screen: a row per folder (MediaStore bucket) holding videos. */
public class RMainActivity extends CyaneaAppCompatActivity {

    private Folder_adapter fadapter;
    private SwipeRefreshLayout swipeToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recycler_main);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        swipeToRefresh = findViewById(R.id.swiptorefresh);
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-queries synchronously on the main thread, then stops the spinner.
                fadapter.changeData(getBuckets());
                swipeToRefresh.setRefreshing(false);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        // Built here so that onResume, which follows onCreate, finds fadapter set; the first start
        // therefore queries twice.
        fadapter = new Folder_adapter(getApplicationContext(), getBuckets());
        recyclerView.setAdapter(fadapter);
    }

    protected void onResume() {
        super.onResume();
        fadapter.changeData(getBuckets());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.recent:
                startActivity(new Intent(this, recentvideo_activity.class));
                break;
            case R.id.search:
                startActivity(new Intent(this, SearchResultsActivity.class));
                break;
            case R.id.settings:
                startActivity(new Intent(this, Settings.class));
                break;
        }
        // Every item counts as handled, including ids the switch does not name.
        return true;
    }

    /** Each bucket of the external videos once, in name order; none when the query fails. */
    public ArrayList<String> getBuckets() {
        ArrayList<String> list = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // Sorted by bucket name, so the list comes out in ascending name order.
        Cursor cur = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC");
        try {
            // An empty result makes moveToFirst fail and the first read throw; the catch then
            // leaves the list empty.
            cur.moveToFirst();
            do {
                String bucket = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                // Rows are per video, so a folder with five videos appears five times; contains
                // keeps only its first.
                if (!list.contains(bucket))
                    list.add(bucket);
            } while (cur.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        }
        cur.close();

        return list;
    }
}
