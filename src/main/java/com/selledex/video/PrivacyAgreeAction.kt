/*
 * Handles consent acceptance: launches SplashHomeTask, then stores the agreed flag and a random
 * 32-character hex user name in default MMKV.
 */
package com.selledex.video

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import java.util.UUID

class PrivacyAgreeAction(private val activity: SplashActivity) : () -> Unit {

    override fun invoke() {
        Log.i("TAG", "同意隐私政策: ")
        activity.lifecycleScope.launch(block = SplashHomeTask(activity))
        val mmkv = MMKV.defaultMMKV()
        val username = UUID.randomUUID().toString().replace("-", "")
        mmkv.apply {
                encode("privacy_agreed", true)
                encode("user_name", username)
            }
    }
}
