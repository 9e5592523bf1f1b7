/*
 * Robolectric tests for the Home tiles, the storage permission flow and the video picker.
 * HostMediaStore is registered under the MediaStore authority, so the picker's query runs as real
 * SQL against rows the test inserts. The other tests grant, deny or answer the
 * READ_EXTERNAL_STORAGE request by hand. They then read back which screen each step started.
 */
package com.selledex.video

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.PermissionDialog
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

/** The host's MediaStore: a table of video rows that queries run against for real. */
class HostMediaStore : ContentProvider() {
    /**
     * Created on first use as an in-memory database, since create(null) opens one with no file.
     * The column names match MediaStore's DATA and DURATION constants.
     */
    private val db by lazy {
        SQLiteDatabase.create(null).apply { execSQL("CREATE TABLE video (_data TEXT, duration INTEGER)") }
    }
    override fun onCreate() = true
    /**
     * The uri is ignored and the selection passes straight through, so the picker's LIKE clause
     * really filters the rows.
     */
    override fun query(uri: Uri, columns: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        db.query("video", columns, selection, args, null, null, order)
    /**
     * Returns the given uri rather than a row uri, because the tests only need the row to be
     * stored.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri { db.insert("video", null, values); return uri }
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class HomePickerTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Checks that exactly READ_EXTERNAL_STORAGE was asked for. It then delivers the answer as the
     * system would and lets the posted work run.
     */
    private fun answerPermission(main: MainActivity, result: Int) {
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        advance()
    }

    @Test
    fun tilesOpenThePickerForTheirType() {
        // The permission is granted up front, so each tile goes straight to the picker without the
        // dialog.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        val main = startMain()
        val tiles = listOf(R.id.iv_avi2wz to ".avi", R.id.iv_m4v2wz to ".m4v", R.id.iv_mkv2wz to ".mkv",
            R.id.iv_mov2wz to ".mov", R.id.iv_mp4towz to ".mp4")
        for ((tile, type) in tiles) {
            main.findViewById<View>(tile).performClick()
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(VideoActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getStringExtra("type"))
        }
    }

    @Test
    fun permissionDialogCancelsOrAsksThenOpensThePendingType() {
        val main = startMain()
        main.findViewById<View>(R.id.iv_mp4towz).performClick()
        val dialog = ShadowDialog.getLatestDialog() as PermissionDialog
        assertTrue(dialog.isShowing)
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(main).nextStartedActivity)
        dialog.findViewById<View>(R.id.cancel_permissionSet).performClick()
        assertFalse(dialog.isShowing)
        // Cancelling asks for no permission.
        assertNull(shadowOf(main).lastRequestedPermission)

        main.findViewById<View>(R.id.iv_mkv2wz).performClick()
        // The same dialog object is shown again for the next tile.
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.set_permissionSet).performClick()
        assertFalse(dialog.isShowing)
        // The grant is applied before the answer, so a later permission check agrees with it.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        answerPermission(main, PackageManager.PERMISSION_GRANTED)
        // The picker opens for .mkv, the tile tapped before the dialog, not for .mp4 from the
        // earlier cancelled tap.
        assertEquals(".mkv", shadowOf(main).nextStartedActivity.getStringExtra("type"))
    }

    @Test
    fun secondPermanentDenialOpensTheSettingsPage() {
        val main = startMain()
        fun denyFromTheDialog(): Intent {
            main.findViewById<View>(R.id.iv_avi2wz).performClick()
            (ShadowDialog.getLatestDialog() as PermissionDialog).findViewById<View>(R.id.set_permissionSet).performClick()
            answerPermission(main, PackageManager.PERMISSION_DENIED)
            return shadowOf(main).nextStartedActivity
        }
        // After the first denial, the started screen is the system permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", denyFromTheDialog().action)
        val settings = denyFromTheDialog()
        // A second denial sends the user to this app's details page instead.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.selledex.video", settings.dataString)
    }

    @Test
    fun pickerListsTheVideosOfItsTypeAndReturnsThePick() {
        val media = Robolectric.setupContentProvider(HostMediaStore::class.java, MediaStore.AUTHORITY)
        // 125,500 ms is 125 whole seconds, or 2 min 5 s, shown as 02:05. 3,725,000 ms is 62 min 5
        // s, shown as 62:05, so minutes are not folded into hours. b.avi does not end in .mp4 and
        // is filtered out.
        for ((path, millis) in listOf("/sdcard/a.mp4" to 125500L, "/sdcard/b.avi" to 1000L, "/sdcard/c.mp4" to 3725000L)) {
            media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                ContentValues().apply { put("_data", path); put("duration", millis) })
        }
        val intent = Intent(app, VideoActivity::class.java).putExtra("type", ".mp4")
        val picker = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        assertEquals("MP4转换文字", picker.findViewById<TextView>(R.id.tv_title).text.toString())
        val list = picker.findViewById<RecyclerView>(R.id.recyclerView)
        val deadline = System.currentTimeMillis() + 10_000
        // The rows arrive asynchronously, so the loop waits in real time and runs the main looper
        // until both rows are laid out or ten seconds pass.
        while (list.childCount < 2 && System.currentTimeMillis() < deadline) { Thread.sleep(20); advance() }
        assertEquals(2, list.adapter!!.itemCount)
        val durations = (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.video_textView).text.toString() }
        assertEquals(listOf("02:05", "62:05"), durations)

        // Tapping a row returns its path as an OK result and closes the picker.
        list.getChildAt(0).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals("/sdcard/a.mp4", shadowOf(picker).resultIntent.getStringExtra("video_path"))
        assertTrue(picker.isFinishing)

        // Started with no type extra, the picker still opens, and its back button closes it.
        val other = Robolectric.buildActivity(VideoActivity::class.java).setup().get()
        other.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(other.isFinishing)
    }
}
