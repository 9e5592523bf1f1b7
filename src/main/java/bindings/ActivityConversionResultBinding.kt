/*
 * Inflates the conversion result layout with no parent and finds its back button and result text
 * by id. The result screen then reaches these views as typed fields.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selledex.video.R

/** View binding for activity_conversion_result. */
class ActivityConversionResultBinding(val root: View, val ivBack: ImageView, val tvResult: TextView) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityConversionResultBinding {
            val view = inflater.inflate(R.layout.activity_conversion_result, null, false)
            return ActivityConversionResultBinding(view, view.findViewById(R.id.iv_back), view.findViewById(R.id.tv_result))
        }
    }
}
