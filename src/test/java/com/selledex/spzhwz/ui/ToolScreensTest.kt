/*
 * Robolectric tests for the angle tool and for the compass, decibel and measuring screens. Touches
 * go through the window's decor view, so the protractor receives them as it would receive real
 * input. Points are given relative to the protractor's own top-left corner.
 */
package com.selledex.spzhwz.ui

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.selledex.video.R
import com.selledex.video.advance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ToolScreensTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own freshly set-up
     * screen.
     */
    private val screen = Robolectric.buildActivity(AngelMeasureActivity::class.java).setup().get()
    private val dial = screen.findViewById<TextView>(R.id.tv_dial)

    /** Touches the protractor as a finger would, at points in the view's own coordinates (radius 160 here). */
    private fun touch(action: Int, x: Float, y: Float) {
        // Adding the view's position in the window turns view coordinates into window coordinates.
        val at = IntArray(2).also { screen.findViewById<View>(R.id.protractor).getLocationInWindow(it) }
        screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0))
    }

    @Test
    fun draggingThePointerShowsTheAngleAndResetBringsItBack() {
        assertEquals("90", dial.text.toString())
        // With the centre at (160, 160), a pointer at 90 points straight up, so (160, 40) lands on
        // the pointer and grabs it.
        touch(MotionEvent.ACTION_DOWN, 160f, 40f)
        // Angles run from 0 at the left edge, through 90 at the top, to 180 at the right edge.
        for ((x, y, angle) in listOf(Triple(315f, 160f, "180"), Triple(5f, 160f, "0"), Triple(160f, 10f, "90"))) {
            touch(MotionEvent.ACTION_MOVE, x, y)
            assertEquals(angle, dial.text.toString())
        }
        touch(MotionEvent.ACTION_MOVE, 5f, 160f)
        touch(MotionEvent.ACTION_UP, 5f, 160f)

        // The pointer is left at 0 first, so the reset has a change to undo.
        screen.findViewById<View>(R.id.btn_reset).performClick()
        advance(100)
        assertEquals("90", dial.text.toString())
        touch(MotionEvent.ACTION_DOWN, 160f, 40f)
        // From the centre this point is 40 right and 120 up. atan(120/40) is about 71.6 degrees
        // measured from the right, and 180 − 71.6 ≈ 108.4, shown as 108.
        touch(MotionEvent.ACTION_MOVE, 200f, 40f)
        assertEquals("108", dial.text.toString())

        screen.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun inLandscapeTheResetDialKeepsBothHalvesInView() {
        RuntimeEnvironment.setQualifiers("+land")
        val turned = Robolectric.buildActivity(AngelMeasureActivity::class.java).setup().get()
        turned.findViewById<View>(R.id.btn_reset).performClick()
        advance(100)
        // In landscape the protractor must span exactly the screen width.
        assertEquals(turned.resources.displayMetrics.widthPixels, turned.findViewById<View>(R.id.protractor).width)
    }

    @Test
    fun aPressFarFromThePointerDoesNotMoveIt() {
        // A press far from the pointer does not grab it, so the later drag leaves the dial at 90.
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 315f, 160f)
        assertEquals("90", dial.text.toString())
    }

    @Test
    fun compassDecibelAndMeasuringScreensOpenAndCloseOnBack() {
        val screens = listOf(CustomCompassActivity::class.java to R.id.tv_rotation,
            CustomDecibelActivity::class.java to R.id.tv_db, MeasureSpyActivity::class.java to R.id.tv_degree)
        for ((type, text) in screens) {
            val tool: Activity = Robolectric.buildActivity(type).setup().get()
            assertTrue(tool.findViewById<View>(text).isShown)
            tool.findViewById<View>(R.id.iv_back).performClick()
            assertTrue(tool.isFinishing)
        }
    }
}
