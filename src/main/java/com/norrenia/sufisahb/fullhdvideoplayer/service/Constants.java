package com.norrenia.sufisahb.fullhdvideoplayer.service;

public class Constants {

    /** The video whose frames smoothpreview reads: the one the player plays. */
    public static String pathForBitmap;
}
