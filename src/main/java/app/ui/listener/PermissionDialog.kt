/*
 * Builds a dialog from the permissions layout and wires its two text buttons to click listeners
 * that each receive this dialog, while exposing the requester as homeCallback. Touch-outside and
 * back keep Dialog's default cancel behaviour, unlike the other dialogs here.
 */
package app.ui.listener

import android.app.Dialog
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selledex.video.PermissionButtonListener
import com.selledex.video.R
import com.selledex.spzhwz.ui.home.ReadStoragePermissionRequester

//权限弹窗
class PermissionDialog(activity: FragmentActivity, requester: ReadStoragePermissionRequester) :
    Dialog(activity) {
    /**
     * The requester is kept only as a () -> Unit, so ReadStoragePermissionRequester
     * must implement it.
     */
    val homeCallback: () -> Unit =requester
    init {

        setContentView(R.layout.permissions_dialog_layout)
        window?.setGravity(Gravity.CENTER_HORIZONTAL)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val set_permission = findViewById<TextView>(R.id.set_permissionSet)
        val cancel_permission = findViewById<TextView>(R.id.cancel_permissionSet)
        // Both listeners get code 5, but the argument order differs: the code comes first here and
        // the dialog comes first for BackClickListener.
        set_permission.setOnClickListener(PermissionButtonListener(5, this))
        cancel_permission.setOnClickListener(BackClickListener(this,5))


    }
}
