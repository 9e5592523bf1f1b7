/*
 * Each listener is bound to one row's item, so a click reports that row's path to
 * VideoAdapter.onVideoPicked.
 */
package com.selledex.video

import android.view.View
import com.selledex.spzhwz.bean.VideoItem

/** A picker row: hands the row's video path to the adapter's callback. */
class VideoClickListener(private val adapter: VideoAdapter, private val item: VideoItem) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onVideoPicked(item.path)
    }
}
