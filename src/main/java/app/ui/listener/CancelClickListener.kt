/*
 * Decline handling for the consent dialog: the dialog is dismissed first, and only then does its
 * cancelCallback run.
 */
package app.ui.listener

import android.view.View
import com.selledex.video.SplashActivity

/** The consent dialog's decline button: closes the dialog and runs its cancelCallback. */
class CancelClickListener(private val dialog: PrivacyDialog, activity: SplashActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
        dialog.cancelCallback()
    }
}
