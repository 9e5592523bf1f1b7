/*
 * Wraps a Home view that is already inflated rather than inflating its own. It finds the five
 * format tiles by id, so each tile can get a click handler.
 */
package databinding

import android.view.View
import com.selledex.spzhwz.ui.view.MyImageView
import com.selledex.video.R

/** View binding for fragment_home. */
class FragmentHomeBinding(
    val root: View,
    val ivAvi2wz: MyImageView,
    val ivM4v2wz: MyImageView,
    val ivMkv2wz: MyImageView,
    val ivMov2wz: MyImageView,
    val ivMp4towz: MyImageView
) {
    companion object {
        fun bind(view: View) = FragmentHomeBinding(
            view, view.findViewById(R.id.iv_avi2wz), view.findViewById(R.id.iv_m4v2wz),
            view.findViewById(R.id.iv_mkv2wz), view.findViewById(R.id.iv_mov2wz), view.findViewById(R.id.iv_mp4towz)
        )
    }
}
