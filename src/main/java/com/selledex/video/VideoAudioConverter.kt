/*
 * A ViewModel that turns a video into text. It extracts a mono 16 kbit/s MP3 with ffmpeg into the
 * cache directory. It then registers the upload to get a task tag, token and timestamp, uploads
 * the audio, and polls the task state until text arrives, an error code comes back or the poll
 * limit is hit. Progress goes to the optional callback as 1, 10, 30, 60, 80 and 100, and each exit
 * handled here reports 100. The extracted text is delivered through the LiveData.
 */
package com.selledex.video

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selledex.spzhwz.bean.OcrConvert
import com.selledex.spzhwz.bean.UploadparBean
import com.selledex.spzhwz.bean.OkHttpModule
import com.selledex.spzhwz.bean.taskStateBean
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException
import java.util.UUID

class VideoAudioConverter : ViewModel() {

    /**
     * Written with postValue, so the result can be set from whichever thread resumes the
     * coroutine.
     */
    private val _textResult = MutableLiveData<String>()

    /**显示*/
    val textResultView: LiveData<String> = _textResult


    suspend fun convertVideoToText(context: Context, videoPath: String, callback: ((Int) -> Unit)?) {
        val video = File(videoPath)
        val mmkv = MMKV.defaultMMKV()
        callback?.invoke(1)
        // A random name keeps concurrent conversions from writing over each other's audio in the
        // cache directory.
        val audioFile =
            File(
                context.cacheDir,
                UUID.randomUUID().toString() + ".mp3"
            )
        val audioPath = audioFile.absolutePath
        // Output is forced to MP3 at a 16k audio bitrate in one channel, and -vn drops the video
        // stream.
        val command = arrayOf(
            "ffmpeg", "-i", videoPath,
            "-f", "mp3",
            "-ab", "16k",
            "-ac", "1",
            "-vn",
            audioPath
        )
        // The ffmpeg run blocks, so it is moved to the IO dispatcher, and execution returns to the
        // caller's context for the Toasts below.
        val success = withContext(Dispatchers.IO) {
            FfmpegConversionTask(command).run()
        }
        callback?.invoke(10)
        if (!success) {
            audioFile.delete()
            Toast.makeText(context, "提取视频声音失败", Toast.LENGTH_SHORT).show()
            callback?.invoke(100)
            return
        }
        //判断文件是否太大
        if (audioFile.length() > (5 * 1024 * 1024)) {//5M
            audioFile.delete()
            Toast.makeText(context, "视频声音超过5M", Toast.LENGTH_SHORT).show()
            callback?.invoke(100)
            return
        }

        var fileName: String = video.name
        // Only the extension of the video name is kept, so "clip.mp4" becomes "<uuid>.mp4" and
        // "clip" becomes "<uuid>.temp".
        fileName = if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            UUID.randomUUID().toString() + ".temp"
        } else {
            UUID.randomUUID().toString() + fileName.substring(fileName.lastIndexOf("."))
        }

        // The machine id falls back to "12306" when MMKV is null or holds no "user_name".
        val par = UploadparBean(machineid = mmkv?.decodeString("user_name") ?: "12306", filename = fileName)

        val api = OkHttpModule.retrofit().create(ConvertApi::class.java)
        val parData = try {
            api.uploadParameters(par.toRequestBody())
        } catch (e: IOException) {
            e.printStackTrace()
            audioFile.delete()
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show()
            callback?.invoke(100)
            return
        }

        Log.i("TAG", "toConversion: $parData")
        callback?.invoke(30)
        // Destructuring follows the component order of the response type: tag, token, timestamp.
        val (tasktag, tasktoken, timestamp) = parData
        // The finally block removes the cached audio whether the upload succeeds or throws,
        // including exceptions other than IOException that propagate out.
        val rc = try {
            api.uploadFile(
                tasktag,
                timestamp,
                tasktoken,
                0,
                1, 0,
                audioFile.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            )
        } catch (e: IOException) {
            e.printStackTrace()
            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show()
            callback?.invoke(100)
            return
        } finally {
            audioFile.delete()
        }

        callback?.invoke(60)
        Log.i("TAG", "toConversion22:  ${rc.code}${rc.message}${rc.requestUrl}")
        // A rejected upload ends with progress 100 and no message to the user.
        if (rc.isSuccess()) {   //upload ok
            var count = 1
            var data: OcrConvert? = null

            while (true) {
                // The poll interval backs off by count: counts 1–4 wait 2 s, 5–10 wait 3 s, and
                // later counts wait 5 s.
                val sleepTimeInt = if (count in 1..4) {
                    2000L
                } else if (count in 5..10) {
                    3000L
                } else {
                    5000L
                }
                // A failed state request is only logged, and data keeps the previous response, so
                // the checks below see stale data or null.
                try {
                    val stateBean = taskStateBean(deviceid = mmkv?.decodeString("user_name") ?: "12306", tasktag = tasktag)
                    data = api.getTaskState(stateBean.toRequestBody())
                    Log.i("TAG", "toConversion4444: $data")
                    callback?.invoke(80)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                if (data != null) {
                    if (data.isSuccess()) {
                        var content: String? = data.txtcontent
                        // A blank result is replaced by a placeholder, so observers always receive
                        // non-empty text.
                        if (content.isNullOrBlank()) {
                            content = "提取文字内容为空"
                        }
                        Log.i(
                            "TAG",
                            "toConversion666: ${data.txtcontent?.isEmpty()}" +
                                    "${data.txtcontent?.length}"
                        )
                        callback?.invoke(100)
                        _textResult.postValue(content)
                        break
                    } else {
                        // A failed state with code 20000 keeps polling (see the limit below); any
                        // other code shows the server message and stops.
                        if (data.code != 20000) {
                            Toast.makeText(context, data.message, Toast.LENGTH_SHORT).show()
                            callback?.invoke(100)
                            break
                        }
                    }
                }
                // After 60 state requests (about four and a half minutes) a task that is still
                // pending, or a server that stays unreachable, ends the polling.
                if (count >= 60) {
                    Toast.makeText(context, "文字提取超时", Toast.LENGTH_SHORT).show()
                    callback?.invoke(100)
                    break
                }
                // The delay runs after the limit check, so the 60th request is never followed by a
                // wait.
                count++
                delay(sleepTimeInt)
            }
        } else {
            callback?.invoke(100)
        }
    }
}
