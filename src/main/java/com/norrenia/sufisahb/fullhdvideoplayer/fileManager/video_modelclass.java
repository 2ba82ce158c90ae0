/*
 * Holds one video's name, file path, thumbnail string, and formatted size and duration, with an
 * optional date. It is Serializable so that lists of it can be put in an intent bundle. The Bitmap
 * thumbnail is transient and is skipped by both Java and Gson serialization.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.fileManager;

import android.graphics.Bitmap;

import com.norrenia.sufisahb.fullhdvideoplayer.utility.Util;

import java.io.Serializable;

public class video_modelclass implements Serializable {

    /**
     * Transient, so it is null after deserialization and must be loaded again.
     */
    transient Bitmap thumb;
    String name;
    public String date;
    String path, vthumb, size, duration;
    boolean iSelected;

    public video_modelclass(String name, String path,String vthumb) {
        this.name = name;
        this.path = path;
        this.vthumb = vthumb;
    }
    public video_modelclass(String name, String path,String vthumb,String size,String duration)
    {
        this.name = name;
        this.path = path;
        this.vthumb = vthumb;
        // duration and size arrive as numeric strings and are formatted once here; a null or
        // non-numeric value throws NumberFormatException.
        this.duration =  Util.getDurationString(Integer. parseInt(duration), false);
        this.size = Util.getFileSize(Long.parseLong(size));

    }
    public video_modelclass(String name, String path,String vthumb,String size,String duration, String date)
    {
        this.name = name;
        this.path = path;
        this.vthumb = vthumb;
        this.duration =  Util.getDurationString(Integer. parseInt(duration), false);
        this.size = Util.getFileSize(Long.parseLong(size));
        this.date = date;

    }

    /**
     * This constructor and the three-argument one leave size and duration null, so their getters
     * return null.
     */
    public video_modelclass(String name, String path) {
        this.name = name;
        this.path = path;
    }
    public String getDuration() {
        return duration;
    }

    public String getSize() {
        return size;
    }



    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
