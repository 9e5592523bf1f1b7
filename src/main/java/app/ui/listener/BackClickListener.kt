/*
 * Routes a click to one of several actions, chosen by the code given at construction. The code
 * also fixes what the target must be, because each branch casts it to an Activity, a Dialog, a
 * Fragment or a PrivacyDialog. A mismatched pair fails that cast when the view is clicked. Any
 * code without its own branch finishes the target Activity, so codes 1, 2 and others all close
 * their screen.
 */
package app.ui.listener

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selledex.spzhwz.ui.WebActivity
import com.selledex.video.R

/**
 * One listener for several buttons, by code: 0 resets the protractor, 1 and 2 close their screen,
 * 3 opens this app's system settings page, 5 closes the permission dialog, 6 opens the privacy
 * policy, 7 is the consent dialog's agree button.
 */
class BackClickListener(private val target: Any, private val code: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (code) {
            0 -> {
                val activity = target as Activity
                val protractor = activity.findViewById<View>(R.id.protractor)
                // A configuration change makes the next measure put the pointer back at 90.
                protractor.dispatchConfigurationChanged(protractor.resources.configuration)
                // Requesting layout makes the protractor measure again, so the reset applies now
                // instead of waiting for some other layout pass.
                protractor.requestLayout()
                // The dial text goes back to its start string at the same moment, so it matches
                // the pointer.
                activity.findViewById<TextView>(R.id.tv_dial).setText(R.string.angle_start)
            }
            3 -> {
                val activity = target as Activity
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // The package URI built from this app's own package name tells the details screen
                // which app to show.
                activity.startActivity(intent.setData(Uri.fromParts("package", activity.packageName, null)))
            }
            5 -> (target as Dialog).dismiss()
            6 -> {
                val fragment = target as Fragment
                val intent = Intent(fragment.requireContext(), WebActivity::class.java)
                // The page to open travels in the url extra of the intent.
                intent.putExtra("url", PRIVACY_URL)
                fragment.startActivity(intent)
            }
            7 -> {
                val dialog = target as PrivacyDialog
                dialog.dismiss()
                dialog.homeCallback()
            }
            else -> (target as Activity).finish()
        }
    }

    companion object {
        const val PRIVACY_URL = "https://api.legal-docs.example/wap_pay/privacy/app/zh/privacy.html?soft_name=视频转换文字&packageId=YOUR_PACKAGE_ID&platform=android&version=1.0.0.0"
    }
}
