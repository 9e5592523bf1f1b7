/*
 * Maps its code to a file suffix for HomeFragment.openVideo: 0 gives .avi, 1 gives .mkv, and any
 * other code falls to .mp4.
 */
package handler

import android.view.View
import com.selledex.spzhwz.ui.home.HomeFragment

/** Home tiles: code 0 opens the AVI picker, 1 the MKV picker, 2 the MP4 picker. */
class ClickHandler(private val fragment: HomeFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.openVideo(if (code == 0) ".avi" else if (code == 1) ".mkv" else ".mp4")
    }
}
