/*
 * Maps its code to a file suffix for openVideo: code 0 gives .m4v, and any other code gives .mov.
 */
package handler

import android.view.View
import com.selledex.spzhwz.ui.home.HomeFragment

/** Home tiles: code 0 opens the M4V picker, 1 the MOV picker. */
class TypeClickHandler(private val fragment: HomeFragment, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.openVideo(if (code == 0) ".m4v" else ".mov")
    }
}
