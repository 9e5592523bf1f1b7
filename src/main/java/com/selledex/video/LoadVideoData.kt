/*
 * Runs as a suspend block handed to a coroutine. It queries MediaStore for video rows whose path
 * ends with the wanted suffix and builds a thumbnail for each row. Only then does it switch to the
 * main thread and replace the picker adapter's whole list at once.
 */
package com.selledex.video

import android.media.ThumbnailUtils
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.selledex.spzhwz.bean.VideoItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the device's videos whose path ends with type and shows them in the picker's list. */
class LoadVideoData(private val activity: VideoActivity, private val type: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val videos = ArrayList<VideoItem>()
        val projection = arrayOf(MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION)
        // The pattern puts % before the suffix, so type .mp4 matches /sdcard/a.mp4 but not
        // /sdcard/b.avi.
        activity.contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
            MediaStore.Video.Media.DATA + " LIKE ?", arrayOf("%$type"), null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Indexes 0 and 1 follow the projection order: the data path first, then the
                // duration.
                val path = cursor.getString(0)
                val thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                videos.add(VideoItem(path, thumbnail, cursor.getLong(1)))
            }
        }
        // Views are touched only here, on the main thread. A null cursor still reaches this point,
        // and the picker then shows an empty list.
        withContext(Dispatchers.Main) {
            val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as VideoAdapter
            adapter.videos = videos
            adapter.notifyDataSetChanged()
        }
    }
}
