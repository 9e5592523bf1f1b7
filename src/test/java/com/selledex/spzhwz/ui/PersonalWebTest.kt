/*
 * Robolectric tests for the Personal page rows, the permission settings screen and the web page
 * screen. Rows are reached through MainActivity as a user would: tap the Personal tab, let the
 * fragment change run, tap the row, then read the intent that was started. Pages never really load
 * here, so page events are fired by calling the view's WebViewClient directly.
 */
package com.selledex.spzhwz.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.selledex.spzhwz.ui.view.BaseWebView
import com.selledex.video.MainActivity
import com.selledex.video.R
import com.selledex.video.advance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PersonalWebTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh MainActivity for each row, so the returned intent is only the one that this
     * row started.
     */
    private fun openPersonalRow(row: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_personal).performClick()
        // The tab's fragment replace is committed asynchronously, so the row does not exist until
        // the looper has run.
        advance()
        main.findViewById<View>(row).performClick()
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun personalRowsOpenTheAgreementThePolicyAndPermissionSettings() {
        for ((row, title) in listOf(R.id.to_usage to "用户协议", R.id.to_policy to "隐私政策")) {
            // The started intent goes to a real WebActivity, and the title it shows proves which
            // page it chose.
            val web = Robolectric.buildActivity(WebActivity::class.java, openPersonalRow(row)).setup().get()
            assertEquals(title, web.findViewById<TextView>(R.id.tv_title).text.toString())
        }
        assertEquals(PermSettingActivity::class.java.name, openPersonalRow(R.id.to_permission).component!!.className)
    }

    @Test
    fun permissionSettingsOpensTheSystemPageAndCloses() {
        val screen = Robolectric.buildActivity(PermSettingActivity::class.java).setup().get()
        // Before any grant, the label shows the go-to-settings text.
        assertEquals("去设置", screen.findViewById<TextView>(R.id.tv_set).text.toString())
        screen.findViewById<View>(R.id.btn_tosetting).performClick()
        val settings = shadowOf(screen).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // Uri.fromParts gives the form package:<name>, and here the name is the app's own package.
        assertEquals("package:com.selledex.video", settings.dataString)
        screen.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun permissionLabelIsReadAgainOnResume() {
        val controller = Robolectric.buildActivity(PermSettingActivity::class.java).setup()
        val label = controller.get().findViewById<TextView>(R.id.tv_set)
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        // The grant alone leaves the label unchanged, because the label is read again only when
        // the screen resumes.
        assertEquals("去设置", label.text.toString())
        controller.pause().resume()
        assertEquals("已允许", label.text.toString())
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE)
        controller.pause().resume()
        assertEquals("去设置", label.text.toString())
    }

    @Test
    fun webPageLoadsShowsProgressAndStepsBackThenCloses() {
        val first = "https://pages.example/first.html"
        val intent = Intent(app, WebActivity::class.java).putExtra("url", first)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val view = web.findViewById<WebView>(R.id.webview)
        assertTrue(view is BaseWebView)
        assertEquals(first, shadowOf(view).lastLoadedUrl)
        val progress = web.findViewById<View>(R.id.progress)
        // Page start shows the progress bar. Page finish hides it as INVISIBLE, which keeps its
        // space, rather than GONE.
        shadowOf(view).webViewClient.onPageStarted(view, first, null)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(view).webViewClient.onPageFinished(view, first)
        assertEquals(View.INVISIBLE, progress.visibility)

        shadowOf(view).pushEntryToHistory(first)
        shadowOf(view).pushEntryToHistory("https://pages.example/second.html")
        // With two history entries, the first back steps the WebView back once and the screen
        // stays open. The second back finds no earlier page and finishes the screen.
        web.onBackPressed()
        assertEquals(1, shadowOf(view).goBackInvocations)
        assertFalse(web.isFinishing)
        web.onBackPressed()
        assertTrue(web.isFinishing)

        // A second screen is used here because the first one is already finishing.
        val other = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        other.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(other.isFinishing)
    }
}
