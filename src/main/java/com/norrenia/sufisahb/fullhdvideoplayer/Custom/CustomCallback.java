/*
 * Listener for CustomPlayer events: control visibility toggles, preparation, errors, start, pause,
 * completion and buffering progress.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.Custom;

public interface CustomCallback {
    void onToggleControls(CustomPlayer controller, boolean isShowing);
    void onPreparing(CustomPlayer controller);
    void onPrepared(CustomPlayer controller);
    void onError(CustomPlayer controller, Exception e);
    void onStarted(CustomPlayer controller);
    void onPaused(CustomPlayer controller);
    void onCompletion(CustomPlayer controller);
    /**
     * Unlike the other callbacks, this one gets only the percentage, with no player reference.
     */
    void onBuffering(int percent);
}
