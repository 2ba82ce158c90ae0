/*
 * Pulls frames from the video at Constants.pathForBitmap: the async task queues Glide frame
 * decodes across a time range, while retrivedata reads a single frame synchronously.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.Custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norrenia.sufisahb.fullhdvideoplayer.service.Constants;

public class smoothpreview extends AsyncTask<Void, Void, Void> {
    private Context context;
    private ImageView imageView;
    private long current;
    private long max;
    MediaMetadataRetriever retriever = new MediaMetadataRetriever();


    public smoothpreview(Context context, long current, long max) {
        this.context = context;
        // Caller times are milliseconds, and Glide's frame option takes microseconds, so 2000 ms
        // becomes 2000000.
        this.current = current * 1000;
        this.max = max * 1000;
    }
    public smoothpreview(ImageView img) {
        this.imageView = img;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Advances 1000 microseconds (one millisecond) per pass, so current 0 and max 3 ms issue
        // three requests.
        while (current < max) {
            RequestOptions requestOptions = new RequestOptions().frame(current);
            // The future from submit is discarded, so this only queues 250 by 100 decodes without
            // waiting for them.
            Glide.with(context).asBitmap().load(Constants.pathForBitmap).apply(requestOptions).transition(BitmapTransitionOptions.withCrossFade()).submit(250, 100);
            current = current + 1000;
        }
        return null;
    }
    @Override
    protected void onPostExecute(Void result) {
        cancel(true);
    }
    public Bitmap retrivedata(long duration){

        try {
            retriever.setDataSource(Constants.pathForBitmap);
            // Milliseconds become microseconds here too, and the closest sync frame may differ
            // from the exact time.
            return retriever.getFrameAtTime(duration*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {

            Log.i("MyDebugCode","MediaMetadataRetriever got exception:"+e);
        }
        return null;
    }

}
