/*
 * Binds VideoItem entries to RecyclerView rows, each showing a Glide-loaded thumbnail and an mm:ss
 * duration label. Holders look up their two views once; each bind fills them and attaches a
 * VideoClickListener built from the adapter and item.
 */
package com.selledex.video

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.request.RequestOptions
import com.selledex.spzhwz.bean.VideoItem
import java.util.Locale

class VideoAdapter(
    private val context: Context,
    val onVideoPicked: (String) -> Unit,
) : RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {
    /**
     * Rows refresh only after a notify call; assigning a new list alone does not redraw them.
     */
    var videos: List<VideoItem> = emptyList()

    inner class VideoViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.video_imageview)
        val durationView: TextView = itemView.findViewById(R.id.video_textView)
    }

    override fun getItemCount(): Int {
        return videos.size
    }

    override fun onBindViewHolder(viewHolder: VideoViewHolder, position: Int) {
        val videoItem = videos[position]
        // Disk caching is off, so thumbnails are reloaded from their source on each bind.
        Glide.with(context)
            .load(videoItem.thumbnail)
            .apply(
                RequestOptions()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .set(Downsampler.ALLOW_HARDWARE_CONFIG, true),
            )
            .into(viewHolder.imageView)
        // Duration is read as milliseconds: 125000 gives 125 s, shown as 02:05; minutes never wrap
        // into hours.
        val seconds = videoItem.duration / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        viewHolder.durationView.text = String.format(Locale.getDefault(), "%02d:%02d", minutes, remainingSeconds)
        // Set on every bind so a recycled row never keeps a previous item's listener.
        viewHolder.itemView.setOnClickListener(VideoClickListener(this, videoItem))
    }

    /**
     * attachToRoot is false because RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VideoViewHolder {
        return VideoViewHolder(
            LayoutInflater.from(viewGroup.getContext())
                .inflate(
                    R.layout.item_video,
                    viewGroup,
                    false,
                ),
        )
    }
}
