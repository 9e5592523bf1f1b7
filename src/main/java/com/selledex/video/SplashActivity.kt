/*
 * Entry screen that shows the consent dialog until agreement is stored, otherwise launching
 * SplashHomeTask directly. PrivacyAgreeAction writes the flag read here, so the dialog stops
 * appearing after acceptance.
 */
package com.selledex.video

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ui.listener.PrivacyDialog
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch

class SplashActivity : AppCompatActivity() {

    /**
     * Built only on first use, so launches with consent already stored never create the dialog.
     */
    private val consentDialog: PrivacyDialog by lazy {
        PrivacyDialog(this)
            .apply {
                // homeCallback (the agree button) runs PrivacyAgreeAction; cancelCallback (the
                // decline button) runs PrivacyDeclineAction, which finishes this activity.
                this.homeCallback = PrivacyAgreeAction(this@SplashActivity)
                this.cancelCallback = PrivacyDeclineAction(this@SplashActivity)

            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
        //透明状态栏
        setContentView(R.layout.activity_splash)
        // MMKV must be initialized before defaultMMKV is read below and before either privacy
        // action touches storage.
        MMKV.initialize(this)// 初始化mmvk
        // decodeBool returns false for an absent key, so a fresh install shows the dialog.
        if (!MMKV.defaultMMKV().decodeBool("privacy_agreed")) {
            consentDialog.show()
        } else {
            lifecycleScope.launch(block = SplashHomeTask(this@SplashActivity))
        }

    }
}
