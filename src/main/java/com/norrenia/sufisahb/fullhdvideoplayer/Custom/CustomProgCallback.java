/*
 * Single-method listener that reports a current playback position alongside its maximum.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.Custom;

public interface CustomProgCallback {
    void onVideoProgressUpdate(int current, int max);
}
