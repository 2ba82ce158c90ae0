/*
 * Binds a list of video models to rows that show a thumbnail, name, size, duration and a seek bar
 * with the saved playback position, which is read from the "Video_Player" preferences by path. A
 * tap stops any running FloatService popup and opens VideoPlayback with the whole list. A long tap
 * starts a contextual action mode for multi-select. While that mode is open, selectItem fills two
 * parallel lists: selectedItems with positions and names with models. The delete, share and info
 * actions read those lists, and onDestroyActionMode clears them. mConnection fills mBoundService
 * once doBindService succeeds, and clicked uses it.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.snatik.storage.Storage;
import com.norrenia.sufisahb.fullhdvideoplayer.R;
import com.norrenia.sufisahb.fullhdvideoplayer.ourapp.VideoPlayback;
import com.norrenia.sufisahb.fullhdvideoplayer.service.FloatService;
import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class video_adapter extends RecyclerView.Adapter<Video_viewholder> {
    /**
     * Models of the selected rows, in selection order; delete removes exactly these from data,
     * while share and info use only the first one.
     */
    ArrayList<video_modelclass> names = new ArrayList<>();
    /**
     * Overwritten with the path of whichever row was bound last.
     */
    String path;
    /**
     * Action mode started by a long tap; the click handlers finish it when the selection becomes
     * empty.
     */
    public ActionMode Mode;
    private Context context;
    private List<video_modelclass> data;
    private video_modelclass current;
    private FloatService mBoundService;
    private LayoutInflater inflater;
    /**
     * Set in onCreateActionMode; the click handlers only touch it while multiSelect is true, so it
     * is set by then.
     */
    private Menu menu;
    private boolean mShouldUnbind;
    private int result, global_position;
    private String rename;
    private Video_viewholder holder;
    Storage storage = new Storage(this.context);
    private final FragmentManager fragmentManager;
    /**
     * True from onCreateActionMode to onDestroyActionMode; decides whether a tap plays a video or
     * toggles its selection.
     */
    private boolean multiSelect = false;
    /**
     * Positions of the selected rows, kept in step with names by selectItem.
     */
    private ArrayList<Integer> selectedItems = new ArrayList<Integer>();
    private boolean finish;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Bundle mBundle = new Bundle();
    Dialog dialog, dialog1;
    public List<Bitmap> mBitmaps = new ArrayList<>();
    /**
     * Every holder passed to onBindViewHolder is appended here, so fixbackground can reach each
     * row; a rebound holder appears more than once.
     */
    private ArrayList<Video_viewholder> viewholders = new ArrayList<>();

    public video_adapter(Context ctx, FragmentManager fragmentManager, List<video_modelclass> data) {
        this.context = ctx;
        this.fragmentManager = fragmentManager;
        this.inflater = LayoutInflater.from(ctx);
        this.data = data;
        // Values here are keyed by video path; a missing or zero value hides the row's seek bar.
        this.prefs = ctx.getSharedPreferences("Video_Player", Context.MODE_PRIVATE);
        editor = prefs.edit();
        fillbitmaps();
    }

    /**
     * Starts one 56-by-56 bitmap request per model in data through Glide, at construction time.
     */
    public void fillbitmaps() {
        for (video_modelclass v : data) {

            Glide.with(context)
                    .asBitmap()
                    .load(v.getPath())
                    .submit(56, 56);

        }
    }

    @NonNull
    @Override
    public Video_viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.video_list, parent, false);
        holder = new Video_viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final Video_viewholder holder, final int position) {

        viewholders.add(holder);
        current = data.get(position);
        String name = current.getName();
        path = current.getPath();
        Glide.with(context)
                .load(data.get(position).path) // or URI/path
                .into(holder.vthumb);
        // For example, a saved value of 30000 on a video of 120000 ms gives max 120000 and
        // progress 30000, so the bar is a quarter full.
        if (prefs.getInt(data.get(position).path, 0) == 0) {
            holder.mSeekBar.setVisibility(View.INVISIBLE);
        } else {
            holder.mSeekBar.setVisibility(View.VISIBLE);
            // The duration is read from the file itself; if the file can't be opened or the key is
            // missing, parseLong or setDataSource throws a RuntimeException and the max stays 0.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long timeInMilliseconds = 0;
            try {
                retriever.setDataSource(data.get(position).getPath());
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                timeInMilliseconds = Long.parseLong(time);
            } catch (RuntimeException e) { e.printStackTrace(); }
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
            holder.mSeekBar.setMax((int) timeInMilliseconds);
            holder.mSeekBar.setProgress(prefs.getInt(data.get(position).path, 0));
        }

        holder.set_name.setText(name);
        holder.video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Outside multi-select a tap binds the service and then plays the video, before
                // Util.info records the tapped model.
                if (!multiSelect) {
                    // Binding is asynchronous, so on a first tap mBoundService may still be null
                    // and clicked falls back to stopService.
                    doBindService();
                    clicked(view, position);
                    Util.info = data.get(position);
                } else {
                    // In multi-select a tap toggles the row instead of playing it.
                    selectItem(position, holder.video_layout, data.get(position));
                    // Info and share act on names.get(0) alone, so they are hidden once two or
                    // more rows are selected.
                    if (selectedItems.size() > 1) {
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.share).setVisible(false);
                    } else {
                        // Deselecting the last row ends the mode, and onDestroyActionMode then
                        // resets all selection state.
                        if (selectedItems.size() == 0) {
                            Mode.finish();
                        }
                        menu.findItem(R.id.info).setVisible(true);
                        menu.findItem(R.id.share).setVisible(true);
                    }
                }
            }

        });


        holder.video_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!multiSelect) {
                    //start contextual action mode
                    Mode = ((AppCompatActivity) (view.getContext())).startSupportActionMode(actionModeCallbacks);
                    selectItem(position, holder.video_layout, data.get(position));
                }
                else
                {
                    selectItem(position, holder.video_layout, data.get(position));
                    if (selectedItems.size() > 1) {
                        menu.findItem(R.id.info).setVisible(false);
                        menu.findItem(R.id.share).setVisible(false);
                    } else {
                        if (selectedItems.size() == 0) {
                            Mode.finish();
                        }
                        menu.findItem(R.id.info).setVisible(true);
                        menu.findItem(R.id.share).setVisible(true);
                    }
                }
                // Returning true consumes the long press so no click is delivered as well.
                return true;
            }

        });
        holder.size.setText(current.getSize());
        holder.duration.setText(current.getDuration());


    }
    private   void   savemenu(Menu  menu){
        this.menu=menu;}

    public ActionMode.Callback actionModeCallbacks = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // From here until the mode is destroyed, taps toggle selection.
            multiSelect = true;
            MenuInflater menuInflater = actionMode.getMenuInflater();
            menuInflater.inflate(R.menu.onmultiselect, menu);
            savemenu(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delete:
                    // Deletion uses the positions recorded when items were selected; the rows
                    // leave the list afterwards, by their models, so no position shifts meanwhile.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        deletefile(data.get(selectedItems.get(i)).getPath());

                    }
                    // removeAll matches by equals, which video_modelclass does not override, so
                    // only the selected instances leave data; the rows refresh through
                    // notifyDataSetChanged in onDestroyActionMode.
                    data.removeAll(names);

                    selectedItems.clear();
                    names.clear();
                    actionMode.finish();
                    break;
                case R.id.share:
                    share();
                    actionMode.finish();
                    break;
                case R.id.info:
                    // The dialog gets the single selected model, since info is only visible when
                    // exactly one row is selected.
                    CustomDialog cdd = new CustomDialog(video_adapter.this.context, names.get(0));
                    cdd.show();
                    actionMode.finish();
                    break;

            }
            return true;
        }



        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            multiSelect = false;
            selectedItems.clear();
            names.clear();
            // Clears the gray highlight on every recorded holder before the rows are rebound.
            fixbackground();
            notifyDataSetChanged();
        }
    };

    /**
     * Sends only the first selected video through a chooser.
     */
    private void share() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        // The file goes out as a content Uri of the app's FileProvider, readable by the receiver.
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(names.get(0).getPath())));
        // Lets the chosen receiver read the content Uri without holding storage permission.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sendIntent,"Share via"));
    }

    /**
     * Removes the MediaStore row whose DATA column equals the path, then deletes the file on disk.
     */
    private void deletefile(String path) {
        File file = new File(path);
        context.getContentResolver().delete(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        file.delete();

    }

    /**
     * Toggles one row while multiSelect is true: a selected row goes back to transparent, any
     * other row turns light gray. Position is an Integer, so selectedItems.remove removes that
     * value, not the element at that index.
     */
    void selectItem(Integer position, LinearLayout layout, video_modelclass video) {
        if (multiSelect) {
            if (selectedItems.contains(position)) {
                selectedItems.remove(position);
                names.remove(video);
                layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            } else {
                selectedItems.add(position);
                names.add(video);
                layout.setBackgroundColor(Color.LTGRAY);

            }

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Stops a running popup first, through the bound service when it is available, then starts
     * VideoPlayback on the tapped path with the whole list.
     */
    public void clicked(View view, int position) {
        if (Util.Popupplaying) {
            if (this.mBoundService != null) {
                this.mBoundService.stopForeground(true);
                this.mBoundService.stopSelf();
                this.mBoundService.onDestroy();
            } else {
                context.stopService(new Intent(context, FloatService.class));
            }

        }
        view.setId(R.id.v_layout);
        view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        Intent i = new Intent(context, VideoPlayback.class);
        // The list goes into the bundle as Serializable; the transient thumbnails are left out.
        mBundle.putSerializable("List", (Serializable) data);
        i.putExtra("source", data.get(position).getPath());
        i.putExtra("id", "adapter");
        i.putExtra("bundle", mBundle);
        // The same list is also stored as JSON under "List" in the default preferences.
        saveArrayList(data, "List");
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(i);

    }

    /**
     * Swaps in a new list and rebinds every row.
     */
    public void changeData(ArrayList<video_modelclass> array) {
        this.data = array;
        notifyDataSetChanged();
    }

    /**
     * Gson skips transient fields, so thumbnails are not written; apply commits the edit in the
     * background.
     */
    public void saveArrayList(List<video_modelclass> list, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();     // This line is IMPORTANT !!!
    }


    /**
     * Resets the background of every holder seen by onBindViewHolder, not only the rows on screen.
     */
    public void fixbackground() {
        for (Video_viewholder v : viewholders)
            v.video_layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));

    }

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
            mBoundService = ((FloatService.LocalBinder) service).getService();

        }

        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
            mBoundService = null;
        }
    };

    /**
     * The flag is true only after a successful bindService, so unbinding is never attempted when
     * the adapter is not bound.
     */
    public void doUnbindService() {
        if (mShouldUnbind) {
            // Release information about the service's state.
            context.unbindService(mConnection);
            mShouldUnbind = false;
        }
    }

    /**
     * Runs on every non-select tap; each successful bind sets mShouldUnbind and later triggers
     * onServiceConnected.
     */
    public void doBindService() {
        // Attempts to establish a connection with the service.  We use an
        // explicit class name because we want a specific service
        // implementation that we know will be running in our own process
        // (and thus won't be supporting component replacement by other
        // applications).
        if (this.context.bindService(new Intent(this.context,
                FloatService.class), mConnection,
                Context.BIND_AUTO_CREATE)) {
            mShouldUnbind = true;
        } else {
            Log.e("MY_APP_TAG", "Error: The requested service doesn't " +
                    "exist, or this client isn't allowed access to it.");
        }
    }
}
