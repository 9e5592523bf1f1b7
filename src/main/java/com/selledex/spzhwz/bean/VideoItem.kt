/*
 * Pairs a video file path with its duration and an optional thumbnail bitmap.
 */
package com.selledex.spzhwz.bean

import android.graphics.Bitmap

data class VideoItem(
    val path: String,
    val thumbnail: Bitmap?,
    val duration: Long
)
