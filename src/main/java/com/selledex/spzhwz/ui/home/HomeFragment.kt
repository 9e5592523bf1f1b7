/*
 * Lets the user pick a video through VideoActivity once read storage permission is granted, then
 * passes the returned path to VideoAudioConverter for conversion to text. onCreateView wires click
 * handlers on five image views and observes textResultView for the text. openVideo stores the
 * requested type and either shows the permission dialog or starts VideoActivity for a result. The
 * permission callback retries openVideo with the stored type, while onActivityResult starts the
 * conversion and drives the loading dialog from its progress.
 */
package com.selledex.spzhwz.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.ui.listener.LoadingDialog
import app.ui.listener.PermissionDialog
import com.selledex.video.R
import com.selledex.video.VideoActivity
import com.selledex.video.VideoAudioConverter
import databinding.FragmentHomeBinding
import handler.ClickHandler
import handler.TypeClickHandler
import kotlinx.coroutines.launch
import observer.TextResultObserver

class HomeFragment : Fragment() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Lazy, so requireActivity runs only on first use, after the fragment is attached.
     */
    private val loadingDialog by lazy {
        LoadingDialog(requireActivity())
    }
    private val permissionDialog by lazy {
        PermissionDialog(requireActivity(), ReadStoragePermissionRequester(this))
    }
    /**
     * Set only after a result finds the permission permanently denied, so the first such result
     * just marks it and the next one opens settings.
     */
    private var hasRequestedPermission: Boolean = false                  //标记是否请求过APP权限
    private var binding: FragmentHomeBinding? = null
    /**
     * Checked in onActivityResult; onRequestPermissionsResult ignores its own requestCode
     * argument.
     */
    private val requestCode = 12306                                        //回调code
    private lateinit var viewModel: VideoAudioConverter
    /**
     * Kept so the permission callback can reopen the picker with the last requested type.
     */
    private var pendingType: String = "mp4"                             //标识启动视频选择页面的类型

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        Log.i("TAG", "onRequestPermissionsResult: fragment")
        // Re-reads the actual permission state instead of using grantResults.
        if (ContextCompat.checkSelfPermission(
                context!!, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openVideo(pendingType)
        } else {
            //是否被拒绝且不提醒
            if (isPermissionPermanentlyDenied()) {
                Log.i("TAG", "onRequestPermissionsResult: 永久拒绝")
                //之前已经弹出过一次权限请求框，此时不提示，直接跳入设置项授权
                if (isPermissionPermanentlyDenied() && hasRequestedPermission) {
                    val context = requireContext()
                    val intent = Intent()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", context.packageName, null)
                    context.startActivity(intent)
                }
                hasRequestedPermission = true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val videoPath = data?.getStringExtra("video_path")
            videoPath?.apply {
                lifecycleScope.launch {
                    // this@apply is the non-null video path string.
                    viewModel.convertVideoToText(requireActivity(), this@apply) { progress ->
                        loadingDialog.show()
                        if (progress == 100) {
                            loadingDialog.cancel()
                        }

                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        binding = FragmentHomeBinding.bind(view)

        viewModel =
            ViewModelProvider(this)[VideoAudioConverter::class.java]
        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed.
        viewModel.textResultView.observe(viewLifecycleOwner, TextResultObserver(this))

        // Each handler receives this fragment and a flag; both handler types are given flags 0 and
        // 1.
        binding!!.ivAvi2wz.setOnClickListener(ClickHandler(this, DEFAULT_FLAG))
        binding!!.ivM4v2wz.setOnClickListener(TypeClickHandler(this, DEFAULT_FLAG))
        binding!!.ivMkv2wz.setOnClickListener(ClickHandler(this, 1))
        binding!!.ivMov2wz.setOnClickListener(TypeClickHandler(this, 1))
        binding!!.ivMp4towz.setOnClickListener(ClickHandler(this, 2))

        return view
    }

    /**
     * 权限是否被永久拒绝
     * true: 已永久拒绝
     * false: 未永久拒绝
     */
    private fun isPermissionPermanentlyDenied(): Boolean {
        // Before Android M there are no runtime permissions, so this is always false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val currentPermission = activity?.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            if (currentPermission != null) {
                if (currentPermission == PackageManager.PERMISSION_DENIED) {
                    //没有授予权限，并且勾选了禁止后不再询问的选项（返回false）
                    //第一次请求权限时（还没有拒绝过一次，此时弹出权限申请框也是返回false）
                    !shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                } else {
                    false
                }
            } else {
                false
            }
        } else {
            false
        }
    }

    fun openVideo(type: String) {
        // Stored before the permission check so a later grant opens the same type.
        pendingType = type
        if (ContextCompat.checkSelfPermission(
                requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The picker is not opened here; once the permission is granted,
            // onRequestPermissionsResult calls openVideo again.
            permissionDialog.show()
        } else startActivityForResult(
            Intent(requireContext(), VideoActivity::class.java).apply {
                putExtra("type", type)
            }, requestCode
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released so the fragment holds no destroyed view; binding!! is only valid between
        // onCreateView and this point.
        binding = null
    }
}
