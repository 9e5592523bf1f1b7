/*
 * End-to-end Robolectric tests of video-to-text conversion. Each test starts a local HTTP server
 * on the loopback address and points the service base URL at it through a system property. It then
 * makes a real video with ffmpeg in a temporary folder and drives the Home page to convert it.
 * Each conversion ends either in a started result screen or in a toast. The last test checks
 * request signing directly on the request bodies.
 */
package com.selledex.video

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.ui.listener.LoadingDialog
import com.selledex.spzhwz.bean.ConvertObjectToMap
import com.selledex.spzhwz.bean.UploadparBean
import com.selledex.spzhwz.ui.ConversionResultActivity
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.RequestBody
import okio.Buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ConversionServer

@RunWith(RobolectricTestRunner::class)
class ConversionTest {
    /**
     * The folder and every video in it are deleted after each test.
     */
    @get:Rule
    val dir = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Counts every request the canned server sees, across all convert calls in one test.
     */
    private val requests = AtomicInteger()
    private lateinit var server: HttpServer

    @After
    fun stop() {
        if (::server.isInitialized) server.stop(0)
    }

    private fun serve(server: HttpServer) {
        this.server = server
        // Port 0 lets the system choose a port, so the real port is read back from the bound
        // address. The property must be set before convert runs, because the base URL is read each
        // time a Retrofit is built.
        System.setProperty("conversion.base.url", "http://${InetAddress.getLoopbackAddress().hostAddress}:${server.address.port}/")
    }

    /** A server that counts requests and gives these answers to the task state. */
    private fun serveCanned(state: String) = serve(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            requests.incrementAndGet()
            val path = exchange.requestURI.path
            // uploadpar gets a task tag and token, taskstate gets the answer under test, and any
            // other path gets only a success code.
            val answer = if (path.endsWith("uploadpar")) """{"code":10000,"tasktag":"t","tasktoken":"k","timestamp":1}"""
                else if (path.endsWith("taskstate")) state else """{"code":10000}"""
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    })

    private fun video(name: String, vararg input: String): String {
        val file = File(dir.root, name)
        // The colour source never ends, so -shortest cuts the video at the end of the given audio
        // input. A 16x16 frame at one frame per second keeps the file small.
        val command = listOf("ffmpeg", "-v", "error", "-y", *input, "-f", "lavfi", "-i", "color=c=blue:s=16x16:r=1",
            "-shortest", "-c:v", "mjpeg", file.path)
        // Needs ffmpeg on the PATH of the machine running the tests. A non-zero exit fails the
        // test at this point.
        assertEquals(0, ProcessBuilder(command).inheritIO().start().waitFor())
        return file.path
    }

    /** Picks the video on the Home page and waits until the loading dialog closes; gives the started result screen. */
    private fun convert(path: String): Intent? {
        MMKV.initialize(app)
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.iv_mp4towz).performClick()
        val pick = Intent().putExtra("video_path", path)
        // Answers the picker screen with the chosen path as its result.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivity, Activity.RESULT_OK, pick)
        // Shown dialogs accumulate across calls, so the newest LoadingDialog is the one for this
        // conversion.
        val loading = ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().last()
        val deadline = System.currentTimeMillis() + 60_000
        // The work runs on other threads against a real socket. The loop therefore sleeps in real
        // time and also moves the main looper forward, and it gives up after 60 seconds.
        while (loading.isShowing && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            advance(500)
        }
        assertFalse(loading.isShowing)
        advance()
        // Null when the conversion ended without opening the result screen.
        return shadowOf(main).nextStartedActivity
    }

    @Test
    fun speechInAVideoEndsAsTextOnTheResultScreen() {
        serve(ConversionServer.start(0))
        val path = video("speech.mp4", "-f", "s16le", "-ar", "16000", "-ac", "1", "-i",
            "/usr/share/pocketsphinx/test/data/goforward.raw")
        val intent = convert(path)!!
        assertEquals(ConversionResultActivity::class.java.name, intent.component!!.className)
        val words = intent.getStringExtra("result")!!
        // Expects at least two lowercase words separated by single spaces.
        assertTrue(words, words.matches(Regex("[a-z']+( [a-z']+)+")))

        val screen = Robolectric.buildActivity(ConversionResultActivity::class.java, intent).setup().get()
        assertEquals(words, screen.findViewById<TextView>(R.id.tv_result).text.toString())
        screen.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun silenceGivesTheEmptyTextNotice() {
        serve(ConversionServer.start(0))
        val path = video("silence.mp4", "-f", "lavfi", "-i", "anullsrc=r=16000:cl=mono", "-t", "2")
        assertEquals("提取文字内容为空", convert(path)!!.getStringExtra("result"))
    }

    @Test
    fun extractionFailureAndLargeAudioStopBeforeAnyRequest() {
        serveCanned("""{"code":10000,"txtcontent":"x"}""")
        // A text file with a video suffix, so that extracting its audio fails.
        val notVideo = File(dir.root, "notes.mp4").apply { writeText("not a video") }
        assertNull(convert(notVideo.path))
        assertEquals("提取视频声音失败", ShadowToast.getTextOfLatestToast())

        // Unsigned 8-bit mono audio at 8000 Hz takes 8000 bytes a second. 2700 seconds gives
        // 21,600,000 bytes, far past the 5M limit that the toast names.
        val long = video("long.mkv", "-f", "lavfi", "-i", "anullsrc=r=8000:cl=mono", "-t", "2700", "-c:a", "pcm_u8")
        assertNull(convert(long))
        assertEquals("视频声音超过5M", ShadowToast.getTextOfLatestToast())
        // No request arrived for either file, so both checks run before any network call.
        assertEquals(0, requests.get())
    }

    @Test
    fun aServerErrorShowsItsMessage() {
        serveCanned("""{"code":30001,"message":"余额不足"}""")
        val path = video("quiet.mp4", "-f", "lavfi", "-i", "anullsrc=r=16000:cl=mono", "-t", "1")
        assertNull(convert(path))
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast())
        // The error message comes back only after three requests have reached the server.
        assertEquals(3, requests.get())
    }

    @Test
    fun aTaskLeftPendingOrAnUnreachableServerEndsInAToast() {
        serveCanned("""{"code":20000,"message":"处理中"}""")
        val path = video("pending.mp4", "-f", "lavfi", "-i", "anullsrc=r=16000:cl=mono", "-t", "1")
        assertNull(convert(path))
        assertEquals("文字提取超时", ShadowToast.getTextOfLatestToast())
        // Sixty-two requests reach the server before the pending state ends in the timeout toast.
        assertEquals(62, requests.get())

        server.stop(0)
        assertNull(convert(path))
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast())
        // The count is unchanged: with the server stopped no request arrives, and the failure
        // shows as the network toast.
        assertEquals(62, requests.get())
    }

    @Test
    fun requestsAreSignedWithTheSaltedMd5OfTheSortedPairs() {
        // %032x keeps leading zeros, so every digest is exactly 32 hex digits.
        fun md5(text: String) = String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))
        fun json(body: RequestBody) = JSONObject(Buffer().also { body.writeTo(it) }.readUtf8())

        val json = json(UploadparBean(filename = "a.mp3", machineid = "m", timestamp = 1700000000).toRequestBody())
        assertFalse(json.has("fileversion"))
        // The expected signed text is every field except datasign, written as key=value, sorted by
        // key and joined with &, then followed by a fixed suffix.
        assertEquals(md5("filecount=1&filename=a.mp3&isshare=0&limitsize=5120&machineid=m&outputfileextension=txt" +
            "&productid=656&softname=spzhwz&softversion=1.0.0.0&tasktype=voice2text&timestamp=1700000000SIGN_SALT_PLACEHOLDER"),
            json.getString("datasign"))

        val other = json(ConvertObjectToMap.toRequestBody(mapOf("fileopenpwd" to "secret", "ratio" to 2.7f, "page" to mapOf("n" to 1))))
        // fileopenpwd is left out of the signed text. The float 2.7 appears as 2, and the nested
        // map is written as JSON with its 1 as 1.0.
        assertEquals(md5("page={\"n\":1.0}&ratio=2SIGN_SALT_PLACEHOLDER"), other.getString("datasign"))
        // Pins Md5 to a fixed digest of a fixed input.
        assertEquals("0055469cab30606fa4b3d3ea76657de1", ConvertObjectToMap.Md5("a269"))
    }
}
