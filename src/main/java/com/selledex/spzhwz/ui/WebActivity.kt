/*
 * Shows one web page full screen in a WebView, under a title bar with a back button and a progress
 * bar. onCreate reads the "url" extra, picks the title from it, sets up the WebView and its
 * cookies, and starts loading only if the address is not empty. It then attaches the clients that
 * drive the progress bar: page start shows the bar, progress updates set its value, and page
 * finish hides it. Back presses step through the WebView history before the activity closes.
 */
package com.selledex.spzhwz.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.selledex.spzhwz.databinding.ActivityWebBinding

class WebActivity:AppCompatActivity(){

    /**
     * Set in onCreate before anything reads it; the listeners and onBackPressed all depend on it.
     */
    lateinit var binding : ActivityWebBinding
    /**
     * Stays empty when the extra is missing, and an empty value skips loading.
     */
    private var url = ""
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        url = intent.getStringExtra("url") ?: ""
        super.onCreate(savedInstanceState)
        // The !! throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        //布局延伸到状态栏，状态栏使用深色图标
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT)
        //半透明窗口格式
        window.setFormat(PixelFormat.TRANSLUCENT)
        //开启硬件加速
        window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Any user-agreement page shows the agreement title; any other value, including a
        // missing extra, shows the privacy title.
        if (url.contains("/user-agreement.html")){
            binding.tvTitle.setText("用户协议")
        }else{
            binding.tvTitle.setText("隐私政策")
        }
        binding.ivBack.setOnClickListener { finish() }

        binding.webview.settings.apply {
            allowFileAccess = false
            // Text zoom is fixed at 100 and zooming is turned off, so the page keeps its own text
            // size whatever the system font scale is.
            setTextZoom(100)
            setSupportZoom(false)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
//           设置 H5 画面适应 手机屏幕必须同时运用(setUseWideViewPort、setLoadWithOverviewMode)两个属性
            setBuiltInZoomControls(true)
            // Works with setLoadWithOverviewMode below: the page is laid out at its declared
            // viewport width, then zoomed out to fit the screen.
            useWideViewPort = true
            setSupportMultipleWindows(false) // 是否可多窗口
            domStorageEnabled = true
            javaScriptEnabled = true
            setGeolocationEnabled(true) // 是否可定位
            pluginState = WebSettings.PluginState.ON_DEMAND
            setMediaPlaybackRequiresUserGesture(false)
            setSupportMultipleWindows(false)
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking them all.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setLoadWithOverviewMode(true) //自适应屏幕，必须同时用

        }
        CookieManager.getInstance().setAcceptCookie(true)
        val cookieManager = CookieManager.getInstance()
        // Third-party cookies are enabled for each WebView separately, so this call takes the
        // view.
        cookieManager.setAcceptThirdPartyCookies(binding.webview,true)
        if (!TextUtils.isEmpty(url)) {
            binding.webview.loadUrl(url)
        }

        binding.webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progress.setVisibility(View.INVISIBLE)
            }
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progress.setVisibility(View.VISIBLE)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Returning false lets this WebView open every link itself instead of passing it
                // to another app.
                return false
            }
        }
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                Log.i("TAG", "onProgressChanged: $newProgress")
                // Passes newProgress, which runs from 0 to 100, straight to the bar.
                binding.progress.setProgress(newProgress)
            }
        }
        //添加交互
        binding.webview.addJavascriptInterface(this, "android")
    }

    override fun onBackPressed() {
        // For example, after following two links, the first two back presses return to earlier
        // pages and the third closes the activity.
        if (binding.webview.canGoBack()){
            binding.webview.goBack()
        }else{
            super.onBackPressed()
        }
    }
}
