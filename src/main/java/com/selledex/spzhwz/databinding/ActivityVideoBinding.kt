/*
 * Inflates the video picker layout with no parent and finds its back button, title and list by id.
 * Each view is looked up once, so callers use the fields instead of searching the tree again.
 */
package com.selledex.spzhwz.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selledex.video.R

/** View binding for activity_video. */
class ActivityVideoBinding(val root: View, val ivBack: ImageView, val tvTitle: TextView, val recyclerView: RecyclerView) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityVideoBinding {
            val view = inflater.inflate(R.layout.activity_video, null, false)
            return ActivityVideoBinding(
                view, view.findViewById(R.id.iv_back), view.findViewById(R.id.tv_title), view.findViewById(R.id.recyclerView)
            )
        }
    }
}
