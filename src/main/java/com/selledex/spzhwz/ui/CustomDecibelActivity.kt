/*
 * Shows the decibel screen edge to edge under a transparent status bar, binding its inflated
 * layout by hand. Both the back icon and the tv_db text must exist, or onCreate throws. The
 * binding keeps only the root and the back icon, and the back icon is wired to a
 * BackClickListener.
 */
package com.selledex.spzhwz.ui

import bindings.BackButtonBinding
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.listener.BackClickListener
import com.selledex.video.R
import androidx.viewbinding.ViewBindings

class CustomDecibelActivity : AppCompatActivity() {

    lateinit var binding: BackButtonBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.statusBarColor = Color.TRANSPARENT
        val view = layoutInflater.inflate(R.layout.activity_custom_decibel, null, false)
        // Bind the views by hand; a missing one fails with its resource name.
        var id = R.id.iv_back
        val ivBack = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_back)
        if (ivBack != null) {
            id = R.id.tv_db
            // tv_db is only checked for presence here and is not passed to the binding.
            if (ViewBindings.findChildViewById<TextView>(view, R.id.tv_db) != null) {
                // The cast throws ClassCastException if the layout's root is not a
                // ConstraintLayout.
                val root = view as ConstraintLayout
                binding = BackButtonBinding(root, ivBack, 0)
                setContentView(root)
                binding.ivBack.setOnClickListener(BackClickListener(this, 2))
                return
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }




}
