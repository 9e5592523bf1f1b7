/*
 * Screen that lists items for one file type and returns the chosen one's path to the caller. The
 * type extra picks the title, and LoadVideoData is launched on the IO dispatcher with this
 * activity and the type. Selecting an item through VideoAdapter's callback puts its value under
 * video_path in a RESULT_OK intent and closes the screen.
 */
package com.selledex.video

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selledex.spzhwz.databinding.ActivityVideoBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoActivity : AppCompatActivity() {
    companion object {
        /**
         * Request code handed to PermissionButtonListener for the back button.
         */
        const val defaultCode = 0
    }

    private lateinit var binding: ActivityVideoBinding
    private lateinit var videoAdapter: VideoAdapter
    private lateinit var recyclerView: RecyclerView

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.statusBarColor = Color.TRANSPARENT
        //透明状态栏
        binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val selectedType = intent.getStringExtra("type")
        // A missing or unlisted type leaves the layout's own title unchanged.
        when (selectedType) {
            ".mp4" -> {
                binding.tvTitle.text = "MP4转换文字"
            }

            ".avi" -> {
                binding.tvTitle.text = "AVI转换文字"
            }

            ".mkv" -> {
                binding.tvTitle.text = "MKV转换文字"
            }

            ".mov" -> {
                binding.tvTitle.text = "MOV转换文字"
            }

            ".m4v" -> {
                binding.tvTitle.text = "M4V转换文字"
            }

        }
        recyclerView = binding.recyclerView
        // One column, so items stack as a single vertical list.
        recyclerView.layoutManager = GridLayoutManager(this, 1)
        // The lambda argument is the selected value; finish() then returns the result to the
        // starting activity.
        videoAdapter = VideoAdapter(this) {
            val resultIntent = Intent()
            resultIntent.putExtra("video_path", it)
            setResult(RESULT_OK, resultIntent)
            finish()
        }
        binding.ivBack.setOnClickListener(PermissionButtonListener(defaultCode, this))
        recyclerView.adapter = videoAdapter
        // A missing extra falls back to .mp4 for loading only, since no title was set in that
        // case.
        val selectedVideoType = selectedType ?: ".mp4"
        // Runs the loading block on a background IO thread rather than the main thread.
        CoroutineScope(Dispatchers.IO).launch(block = LoadVideoData(this, selectedVideoType))
    }
}
