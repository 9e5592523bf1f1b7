/*
 * A clickable span that opens WebActivity with the user agreement page passed as the "url" extra,
 * and removes the underline.
 */
package app.ui.listener

import android.content.Context
import android.content.Intent
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import com.selledex.video.SplashActivity
import com.selledex.spzhwz.ui.WebActivity

class UserAgreementSpan(activity:SplashActivity) : ClickableSpan() {
    val context:Context=activity
    override fun onClick(widget: View) {
        // 处理点击事件
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra(
            "url",
            "https://api.docs.example/wap_pay/privacy/sampleapp/zh/user-agreement.html?soft_name=示例应用&packageId=com.sample.app&platform=android&version=1.0.0.0"
        )
        // The context is the SplashActivity passed in, so the page opens on top of it.
        context.startActivity(intent)
        Log.i("TAG","onClick: 跳转用户协议")
    }

    /**
     * Not calling super means the link colour is never applied, so the colour set by the dialog's
     * ForegroundColorSpan stays.
     */
    override fun updateDrawState(ds: TextPaint) {
        // 这里可以设置文本的颜色和样式
        ds.isUnderlineText = false // 去掉下划线
    }

}
