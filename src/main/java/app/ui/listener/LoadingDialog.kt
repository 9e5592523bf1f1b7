/*
 * Shows a centred, modal loading dialog that cannot be dismissed by touching outside it or with
 * the back key.
 */
package app.ui.listener

import android.app.Dialog
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.selledex.video.R

//加载弹窗
class LoadingDialog(activity: FragmentActivity) :
    Dialog(activity) {
    init {


        setContentView(R.layout.loading_dialog_layout)
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER_HORIZONTAL)
        // A transparent window background means only the layout itself is drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
override fun onBackPressed() {
    // 什么都不做，禁止返回操作
}

}
