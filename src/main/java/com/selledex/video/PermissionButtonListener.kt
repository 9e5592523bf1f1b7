/*
 * One class handles the permission dialog's set button and several back buttons. Code 5 needs a
 * PermissionDialog target, closes it and then runs its homeCallback. Every other code needs an
 * Activity target, which it finishes.
 */
package com.selledex.video

import android.app.Activity
import android.view.View
import app.ui.listener.PermissionDialog

/**
 * Code 5 is the permission dialog's set button: it closes the dialog and asks for the permission.
 * Codes 0 to 4 are back buttons (picker, protractor, compass, measuring, permission settings).
 */
class PermissionButtonListener(private val code: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        if (code == 5) {
            val dialog = target as PermissionDialog
            dialog.dismiss()
            dialog.homeCallback()
        } else {
            (target as Activity).finish()
        }
    }
}
