/*
 * Handles consent refusal by logging and finishing the splash activity.
 */
package com.selledex.video

import android.util.Log

class PrivacyDeclineAction(private val activity: SplashActivity) : () -> Unit {

    override fun invoke() {
        Log.i("TAG", "不同意隐私政策: ")
        activity.finish()
    }
}
