package com.norrenia.sufisahb.fullhdvideoplayer.utility;

import android.media.MediaPlayer;

import com.norrenia.sufisahb.fullhdvideoplayer.fileManager.video_modelclass;

import java.util.Locale;

public class Util {

    /** The MediaPlayer now playing, full screen or in the popup; null when none is. */
    public static MediaPlayer sMediaPlayer;

    /** The video last tapped in a list, or playing now. */
    public static video_modelclass info;

    /** True while FloatService shows its popup. */
    public static boolean Popupplaying;

    /** 65000 ms shows "01:05" ("-01:05" negative, for time remaining), 3725000 "1:02:05". */
    public static String getDurationString(int ms, boolean negative) {
        int seconds = ms / 1000;
        String text = seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        return negative ? "-" + text : text;
    }

    /** 512 bytes show "512 B", 12900000 "12.3 MB". */
    public static String getFileSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
