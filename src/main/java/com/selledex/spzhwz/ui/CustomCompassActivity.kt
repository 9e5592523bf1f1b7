/*
 * Shows the compass screen edge to edge under a transparent status bar, binding its inflated
 * layout by hand. onCreate looks up the back icon and the rotation text. Only when both exist does
 * it build the binding, set the root as content and attach a PermissionButtonListener to the back
 * icon; otherwise it throws.
 */
package com.selledex.spzhwz.ui

import layouts.ActivityCustomCompassBinding
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.selledex.video.PermissionButtonListener
import com.selledex.video.R
import androidx.viewbinding.ViewBindings

class CustomCompassActivity : AppCompatActivity() {

    lateinit var binding: ActivityCustomCompassBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the theme provides no action bar.
        supportActionBar!!.hide()
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.statusBarColor = Color.TRANSPARENT
        val view = layoutInflater.inflate(R.layout.activity_custom_compass, null, false)
        // Bind the views by hand; a missing one fails with its resource name.
        var id = R.id.iv_back
        val ivBack = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_back)
        if (ivBack != null) {
            // id always holds the view looked up last, so if iv_back is found but tv_rotation is
            // not, the error names tv_rotation.
            id = R.id.tv_rotation
            val tvRotation = ViewBindings.findChildViewById<TextView>(view, R.id.tv_rotation)
            if (tvRotation != null) {
                val root = view as ConstraintLayout
                binding = ActivityCustomCompassBinding(root, ivBack, tvRotation, 2)
                setContentView(root)
                binding.ivBack.setOnClickListener(PermissionButtonListener(2, this))
                return
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

}
