/*
 * Lists video files found under external storage and lets the user filter them by typing in the
 * action-bar search field. onCreate lists the entries of the external storage directory and starts
 * a background task that walks them for video files. The adapter is built on the first query
 * change from the list that task holds at that moment, and later changes only run the adapter's
 * filter. The home button goes back.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.cyanea.app.CyaneaAppCompatActivity;
import com.snatik.storage.Storage;
import com.norrenia.sufisahb.fullhdvideoplayer.R;

import java.io.File;
import java.util.List;

public class SearchResultsActivity extends CyaneaAppCompatActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_recycler);

        // The Storage library lists the entries of the external storage directory, and the task
        // then descends into the folders among them.
        Storage storage = new Storage(getApplicationContext());
        files = storage.getFiles(storage.getExternalStorageDirectory());

        // The task starts here, before the menu exists, so the scan can run while the screen is
        // set up; its list is read later in onQueryTextChange.
        sync = new async(files);
        sync.execute();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mRecyclerView = findViewById(R.id.searchResult);
        text = getIntent().getStringExtra("a");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // On a fresh creation mAdapter is still null here, so the list stays empty until the first
        // query change.
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
        }

    }

    /**
     * Entries of the storage root listed in onCreate and handed to the task.
     */
    List<File>  files;
    /**
     * Null until the first query change; after that the same adapter is kept and only refiltered.
     */
    private seachResultAdtapter mAdapter;
    RecyclerView mRecyclerView;
    async sync;
    String text;


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Ties the search view to this activity's searchable configuration from the search
        // service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        // Expands the field as soon as the menu is built, even though it is iconified by default.
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();

        // The first text change creates the adapter with the full list; every change filters it
        // by path.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {

                if (mAdapter != null) {
                    mAdapter.getFilter().filter(newText);
                } else {
                    mAdapter = new seachResultAdtapter(getApplicationContext(), sync.getV());
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.getFilter().filter(newText);
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to the search view's default handling, because
                // filtering already happens on each change.
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Every item is reported as handled, not just home.
        return true;
    }
}
