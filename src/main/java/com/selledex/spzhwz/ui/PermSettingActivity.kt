/*
 * Shows a permission settings screen whose label tracks whether READ_EXTERNAL_STORAGE is granted.
 * onCreate binds the settings button, back icon and label by hand, throwing if any is missing. It
 * attaches a BackClickListener to the button and a PermissionButtonListener to the back icon.
 * onResume rechecks the permission each time the screen returns to the foreground, so a change
 * made elsewhere appears without recreating the activity.
 */
package com.selledex.spzhwz.ui

import settings.PermBinding
import android.Manifest
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.listener.BackClickListener
import com.selledex.video.PermissionButtonListener
import com.selledex.video.R
import androidx.core.content.PermissionChecker
import androidx.viewbinding.ViewBindings

class PermSettingActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before it returns; onResume reads it and relies on onCreate having
     * succeeded first.
     */
    lateinit var binding: PermBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.statusBarColor = Color.TRANSPARENT

        val view = layoutInflater.inflate(R.layout.activity_perm_setting, null, false)
        // Bind the views by hand; a missing one fails with its resource name.
        var id = R.id.btn_tosetting
        val btnTosetting = ViewBindings.findChildViewById<LinearLayout>(view, R.id.btn_tosetting)
        if (btnTosetting != null) {
            id = R.id.iv_back
            val ivBack = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_back)
            if (ivBack != null) {
                id = R.id.tv_set
                val tvSet = ViewBindings.findChildViewById<TextView>(view, R.id.tv_set)
                if (tvSet != null) {
                    val root = view as LinearLayout
                    binding = PermBinding(root, btnTosetting, ivBack, tvSet)
                    setContentView(root)
                    binding.btnTosetting.setOnClickListener(BackClickListener(this, 3))
                    binding.ivBack.setOnClickListener(PermissionButtonListener(4, this))
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onResume() {
        super.onResume()
        // Only a PERMISSION_GRANTED result selects the first label; any other result shows the
        // second.
        var hasPerm = PermissionChecker.checkSelfPermission(
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PermissionChecker.PERMISSION_GRANTED
        binding.tvSet.text =if (hasPerm) "已允许" else "去设置"
    }

}
