/*
 * Displays a conversion result string passed in the launching intent, drawn edge-to-edge under a
 * transparent status bar, with a back icon wired to a listener.
 */
package com.selledex.spzhwz.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import bindings.ActivityConversionResultBinding

import app.ui.listener.BackClickListener

class ConversionResultActivity : AppCompatActivity() {

    private  lateinit var binding: ActivityConversionResultBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate( savedInstanceState)

        // Throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        val decorView = window.decorView
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        decorView.systemUiVisibility = option
        window.statusBarColor = Color.TRANSPARENT

        binding =ActivityConversionResultBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // This is null when the "result" extra is missing, and a null text leaves the text view
        // empty.
        val returnValue= intent.getStringExtra("result")
        binding.tvResult.text=returnValue

        binding.ivBack.setOnClickListener(BackClickListener(this,
            1
        ))

    }
}
