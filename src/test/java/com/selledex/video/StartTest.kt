/*
 * Robolectric tests that build SplashActivity and MainActivity and check five flows: consent on
 * first start, decline, a later start, the dialog's two links, and the bottom tabs. startSplash
 * returns the splash with the latest shown dialog, so a null dialog means none appeared. Consent
 * is read back from MMKV or written there before a start, and timed navigation is checked by
 * moving the main looper's clock with advance.
 */
package com.selledex.video

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.ui.listener.PrivacyDialog
import com.selledex.spzhwz.ui.WebActivity
import com.selledex.spzhwz.ui.home.HomeFragment
import com.selledex.spzhwz.ui.personal.PersonalFragment
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private fun startSplash(): Pair<SplashActivity, PrivacyDialog?> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // A null latest dialog gives null through the nullable cast, but a dialog of another type
        // fails the cast.
        return splash to ShadowDialog.getLatestDialog() as PrivacyDialog?
    }

    @Test
    fun firstStartShowsConsentAndAgreeOpensMain() {
        val (splash, dialog) = startSplash()
        assertTrue(dialog!!.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.clause_text).text.contains("《隐私政策》"))
        assertTrue(dialog.findViewById<TextView>(R.id.tohome).isShown && dialog.findViewById<TextView>(R.id.cancel).isShown)
        // Neither a touch outside nor a back press closes it, so only its two buttons can.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)

        dialog.findViewById<TextView>(R.id.tohome).performClick()
        assertFalse(dialog.isShowing)
        // defaultMMKV throws unless initialize has already run, so this read depends on that call
        // having happened by now.
        val mmkv = MMKV.defaultMMKV()
        assertTrue(mmkv.decodeBool("privacy_agreed"))
        assertTrue(mmkv.decodeString("user_name").matches(Regex("[0-9a-f]{32}")))
        // Nothing has started 1100 ms after the click, but 100 ms later something has, so the move
        // to MainActivity falls between 1100 and 1200 ms.
        advance(1100)
        assertNull(shadowOf(splash).nextStartedActivity)
        advance(100)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun declineClosesTheAppWithoutConsent() {
        val (splash, dialog) = startSplash()
        dialog!!.findViewById<TextView>(R.id.cancel).performClick()
        advance(2000)
        assertFalse(dialog.isShowing)
        assertTrue(splash.isFinishing)
        assertFalse(MMKV.defaultMMKV().decodeBool("privacy_agreed"))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun laterStartSkipsTheDialog() {
        // initialize must come first because defaultMMKV throws without it. The flag is written
        // before the splash is built so its start finds consent already given.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        MMKV.defaultMMKV().encode("privacy_agreed", true)
        val (splash, dialog) = startSplash()
        assertNull(dialog)
        advance(1200)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun dialogLinksOpenTheirPages() {
        val (splash, dialog) = startSplash()
        val text = dialog!!.findViewById<TextView>(R.id.clause_text)
        val spanned = text.text as Spanned
        for ((link, title) in listOf("《用户协议》" to "用户协议", "《隐私政策》" to "隐私政策")) {
            // The +1 puts the offset inside the link, so getSpans does not also return a span that
            // ends where the link begins. single() then requires exactly one span at that offset.
            val at = spanned.toString().indexOf(link) + 1
            spanned.getSpans(at, at, ClickableSpan::class.java).single().onClick(text)
            // nextStartedActivity removes the intent it returns, so each pass sees only the intent
            // its own click started.
            val intent = shadowOf(splash).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component!!.className)
            val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals(intent.getStringExtra("url"), shadowOf(web.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)
        }
    }

    @Test
    fun mainScreenSwitchesBetweenHomeAndPersonal() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun page() = main.supportFragmentManager.findFragmentById(R.id.fragment_container)
        assertTrue(page() is HomeFragment)
        main.findViewById<TextView>(R.id.tab_personal).performClick()
        // Runs main-looper work that is due now so the fragment change commits before the check.
        advance()
        assertTrue(page() is PersonalFragment)
        main.findViewById<TextView>(R.id.tab_home).performClick()
        advance()
        assertTrue(page() is HomeFragment)
    }
}
