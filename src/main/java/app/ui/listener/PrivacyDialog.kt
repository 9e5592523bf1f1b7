/*
 * Shows the privacy consent dialog on the splash screen. It renders clause text in which the two
 * bracketed titles are coloured and clickable, and it wires the agree and cancel buttons to
 * listeners. The dialog can be left only through those buttons, because outside touch is disabled
 * and back is ignored. Both callbacks are lateinit and are not set here, so the code that shows
 * the dialog must assign them before anything reads them.
 */
package app.ui.listener

import android.app.Dialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.TextView
import com.selledex.video.R
import com.selledex.video.SplashActivity

//隐私政策弹窗
class PrivacyDialog(context: SplashActivity) :
    Dialog(context) {
    lateinit var cancelCallback: () -> Unit
    lateinit var homeCallback: () -> Unit
    var lastShownTime: Long = defaultValue.toLong()
    init {
        setContentView(R.layout.privacy_dialog_layout)

        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER_HORIZONTAL)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        val tohome = findViewById<TextView>(R.id.tohome)
        val cancel = findViewById<TextView>(R.id.cancel)
        val clauseText= findViewById<TextView>(R.id.clause_text)
        // 拼接 TextView 显示的字符串
        val fullText = "欢迎使用示例应用，"+
                "非常感谢您使用我们的产品，我们会严格按照《网络安全法》，《信息网络传播保护条例》等来保护您的个人信息。 " +
                "在你使用前请您仔细阅读《用户协议》和《隐私政策》里面的内容。" +
                "我们非常重视您的个人隐私，我们将严格遵守协议里面的内容为您提供服务，保护您的个人信息不受侵犯。点击“同意”按钮表示您已接受各项条款。"
        val spannableString = SpannableString(fullText)
        // 设置“用户协议”链接的颜色
        val userAgreementColor = Color.parseColor("#1675FE")
        // The end index is exclusive, so a six-character title found at index i covers i until
        // i+6. indexOf gives -1 if a title is missing, so any edit to fullText must keep both
        // titles exactly.
        val userAgreementSpanEnd = fullText.indexOf("《用户协议》") + "《用户协议》".length
        spannableString.setSpan(ForegroundColorSpan(userAgreementColor), fullText.indexOf("《用户协议》"), userAgreementSpanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 设置“隐私政策”链接的颜色
        val privacyPolicyColor = Color.parseColor("#1675FE")
        val privacyPolicySpanEnd = fullText.indexOf("《隐私政策》") + "《隐私政策》".length
        spannableString.setSpan(ForegroundColorSpan(privacyPolicyColor), fullText.indexOf("《隐私政策》"), privacyPolicySpanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // 添加点击事件
        spannableString.setSpan(UserAgreementSpan(context), fullText.indexOf("《用户协议》"), userAgreementSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(PrivacyPolicySpan(context), fullText.indexOf("《隐私政策》"), privacyPolicySpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置文本
        clauseText.movementMethod = LinkMovementMethod.getInstance()
        clauseText.text = spannableString
        tohome.setOnClickListener(BackClickListener(this, 7))
        cancel.setOnClickListener(CancelClickListener(this,context))


    }
    override fun onBackPressed() {
        // 什么都不做，禁止返回操作
    }

    companion object {
        const val defaultValue = 0
    }
}
