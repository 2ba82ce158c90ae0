/*
 * Runs a background task that walks a file list depth-first and collects each file whose path ends
 * in .mp4, .mpeg, .avi or .mkv as a video model. doInBackground scans the list given to the
 * constructor, not the execute arguments, and returns the videos list it fills. getV hands out
 * that same list object, so a caller that reads it during the scan sees it still growing. getD
 * returns the folder paths that getdirectory gathers.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class async extends AsyncTask<List<File>, List<video_modelclass>, List<video_modelclass>> {

    List<File>  files;
    List<video_modelclass> videos = new ArrayList<>();
    ArrayList<String>DirectoryNames = new ArrayList<>();

    public async(List<File> files) {
        this.files = files;
    }



    public void getdirectory(List<File> lists) {
        // collects the parent folders of the video files in this folder; subfolders are scanned for videos

        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).isDirectory()) {
                // listFiles gives null when a folder cannot be read, and such folders are skipped
                // instead of failing the scan.
                File[] children = lists.get(i).listFiles();
                if (children != null)
                    getvideos(Arrays.asList(children));
            }
            else {
                // The extension test is case-sensitive, so "clip.MP4" does not match.
                if (lists.get(i).getPath().endsWith(".mp4")
                        || lists.get(i).getPath().endsWith(".mpeg")
                        || lists.get(i).getPath().endsWith(".avi")
                        || lists.get(i).getPath().endsWith(".mkv")) {
                    // No duplicate check is made, so a folder that directly holds three .mp4 files
                    // adds its path three times.
                    DirectoryNames.add(lists.get(i).getParentFile().getPath());
                }
            }

        }
    }

    public  void getvideos(List<File> lists) {
        // recursive loop that collects the video files in this folder and subfolders
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).isDirectory()) {
                // listFiles gives null for an unreadable folder, and the recursion simply skips
                // it.
                File[] children = lists.get(i).listFiles();
                if (children != null)
                    getvideos(Arrays.asList(children));
            }
            else {




                if (lists.get(i).getPath().endsWith(".mp4")
                        || lists.get(i).getPath().endsWith(".mpeg")
                        || lists.get(i).getPath().endsWith(".avi")
                        || lists.get(i).getPath().endsWith(".mkv")) {

                    // Only the name and path are stored for each match.
                    videos.add(new video_modelclass(lists.get(i).getName(),lists.get(i).getPath()));
                }
            }

        }

    }

    @Override
    protected List<video_modelclass> doInBackground(List<File>... lists) {
        // The varargs argument is ignored; the constructor's list is scanned instead.
        getvideos(files);
        return videos;
    }

    @Override
    protected void onPostExecute(List<video_modelclass> videos) {
        getV();
    }

    public List<video_modelclass> getV(){
        return videos;
    }

    public List<String> getD(){
        return DirectoryNames;
    }
}
