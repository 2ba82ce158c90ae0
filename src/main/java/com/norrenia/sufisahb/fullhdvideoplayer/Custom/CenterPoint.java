/*
 * Nine anchor positions forming a three-by-three grid: left, center and right columns.
 */
package com.norrenia.sufisahb.fullhdvideoplayer.Custom;

public enum CenterPoint {
    LEFT_TOP,
    LEFT_CENTER,
    LEFT_BOTTOM,

    CENTER_TOP,
    CENTER,
    CENTER_BOTTOM,

    RIGHT_TOP,
    RIGHT_CENTER,
    RIGHT_BOTTOM,
}
