package com.selledex.spzhwz.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Both constructors need an AttributeSet, so the view is meant to be inflated from XML.
 */
class MyImageView : AppCompatImageView {
    constructor(context: Context, attributeSet: AttributeSet) : super(
        context, attributeSet
    )

    // Measures with the width spec for both sides, keeping the view square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The incoming height spec is ignored, so layout_height has no effect on the measured
        // size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)

    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context, attributeSet, defStyleAttr
    )

}
