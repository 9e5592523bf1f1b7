/*
 * A WebView whose constructors both route the incoming context through ContextHelper.wrapContext
 * before the superclass receives it.
 */
package com.selledex.spzhwz.ui.view

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class BaseWebView : WebView {
    constructor(context: Context, attrs: AttributeSet?) : super(
        ContextHelper.wrapContext(context),
        attrs
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(ContextHelper.wrapContext(context), attrs, defStyleAttr)

    object ContextHelper {
        // Below API 23 the view is built on a context with a fresh configuration
        @JvmStatic
        fun wrapContext(context: Context): Context {
            // From API 23 on, the caller's context is passed through unchanged.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                context.createConfigurationContext(Configuration())
            else
                context
        }
    }
}
