/*
 * Waits 1.2 seconds when invoked as a suspending function, then opens MainActivity and finishes
 * the splash activity so Back skips it.
 */
package com.selledex.video

import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SplashHomeTask(
    private val activity: SplashActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(1200)
        activity.startActivity(
            Intent(activity, MainActivity::class.java),
        )
        activity.finish()
    }
}
