/*
 * Shows a protractor screen drawn edge-to-edge under a transparent status bar, copies each value
 * the protractor reports into a dial text view, and wires a reset button and a back icon to
 * listeners.
 */
package com.selledex.spzhwz.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.selledex.video.PermissionButtonListener

import databinding.ActivityAngelMeasureBinding

import app.ui.listener.BackClickListener

class AngelMeasureActivity : AppCompatActivity() {
    companion object {
        const val defaultAngle = 0
    }

    private lateinit var binding: ActivityAngelMeasureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        val decorView = window.decorView
        // The layout flags let content draw behind the status bar, and the light flag asks for
        // dark status icons so they stay readable on the transparent bar.
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
        window.statusBarColor = Color.TRANSPARENT
        binding = ActivityAngelMeasureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Each reported value is shown in its string form.
        binding.protractor.callback = {
            binding.tvDial.text = "$it"
        }
        binding.btnReset.setOnClickListener(BackClickListener(this,
            defaultAngle
        ))
        binding.ivBack.setOnClickListener(PermissionButtonListener(1, this))
    }
}
