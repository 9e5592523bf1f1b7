/*
 * Inflates the web page layout with no parent and exposes the back button, title, progress bar and
 * BaseWebView, each found once by id. Callers then use these typed fields instead of searching the
 * view tree again on every use.
 */
package com.selledex.spzhwz.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.selledex.spzhwz.ui.view.BaseWebView
import com.selledex.video.R

/** View binding for activity_web. */
class ActivityWebBinding(
    val root: View,
    val ivBack: ImageView,
    val tvTitle: TextView,
    val progress: ProgressBar,
    val webview: BaseWebView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityWebBinding {
            val view = inflater.inflate(R.layout.activity_web, null, false)
            return ActivityWebBinding(
                view, view.findViewById(R.id.iv_back), view.findViewById(R.id.tv_title),
                view.findViewById(R.id.progress), view.findViewById(R.id.webview)
            )
        }
    }
}
