/*
 * Reads the duration from mvhd and the picture size from tkhd inside the moov and trak boxes of an
 * MP4 file, and registers them with Robolectric's media player and retriever; other files stay
 * unknown. Unlike a real decoder, getFrameAtTime ignores the time and option and returns a dark
 * gray bitmap of the video's size, or null for an unregistered file.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.phone;

import static android.media.MediaMetadataRetriever.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;

/**
 * Stand-in for the phone's media decoder: reads duration, width and height from an MP4 file's
 * header for Robolectric's MediaPlayer and MediaMetadataRetriever; as the retriever's shadow
 * (robolectric.properties) it gives a plain frame of the video's size for any time.
 */
@Implements(MediaMetadataRetriever.class)
public class MediaDecoder extends ShadowMediaMetadataRetriever {

    /** Makes file playable and readable; returns {duration ms, width, height}, or null for no MP4. */
    public static int[] register(File file) {
        int[] header = new int[3];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            boxes(in, 0, in.length(), header);
        } catch (IOException e) {
            return null;
        }
        if (header[0] == 0 || header[1] == 0)
            return null;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(header[0], 0));
        int[] keys = {METADATA_KEY_DURATION, METADATA_KEY_VIDEO_WIDTH, METADATA_KEY_VIDEO_HEIGHT};
        for (int i = 0; i < 3; i++)
            addMetadata(file.getPath(), keys[i], String.valueOf(header[i]));
        return header;
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        String width = extractMetadata(METADATA_KEY_VIDEO_WIDTH), height = extractMetadata(METADATA_KEY_VIDEO_HEIGHT);
        if (width == null)
            return null;
        Bitmap frame = Bitmap.createBitmap(Integer.parseInt(width), Integer.parseInt(height), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }

    /** mvhd gives the duration, a video track's tkhd the size. */
    private static void boxes(RandomAccessFile in, long start, long end, int[] header) throws IOException {
        for (long at = start, size; at + 8 <= end; at += size) {
            in.seek(at);
            size = in.readInt() & 0xffffffffL;
            byte[] type = new byte[4];
            in.readFully(type);
            long body = at + 8;
            if (size == 1) {
                size = in.readLong();
                body += 8;
            } else if (size == 0) {
                size = end - at;
            }
            if (size < body - at)
                return;
            switch (new String(type, "US-ASCII")) {
                case "moov":
                case "trak":
                    boxes(in, body, at + size, header);
                    break;
                case "mvhd":
                    int version = in.read();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long scale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    header[0] = scale > 0 ? (int) (duration * 1000 / scale) : 0;
                    break;
                case "tkhd":
                    in.seek(at + size - 8);
                    int width = in.readInt() >>> 16, height = in.readInt() >>> 16;
                    if (width > 0 && height > 0) {
                        header[1] = width;
                        header[2] = height;
                    }
                    break;
            }
        }
    }
}
