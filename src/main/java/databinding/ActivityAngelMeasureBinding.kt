/*
 * Inflates the angle measuring layout and collects the protractor, the dial text, the reset button
 * and the back button by id. The protractor is held as a ProtractorView, so the screen reaches its
 * own methods without a cast. The dial text is the view that the reset listener rewrites.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selledex.spzhwz.ui.view.ProtractorView
import com.selledex.video.R

/** View binding for activity_angel_measure. */
class ActivityAngelMeasureBinding(
    val root: View,
    val protractor: ProtractorView,
    val tvDial: TextView,
    val btnReset: View,
    val ivBack: ImageView
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityAngelMeasureBinding {
            val view = inflater.inflate(R.layout.activity_angel_measure, null, false)
            return ActivityAngelMeasureBinding(
                view, view.findViewById(R.id.protractor), view.findViewById(R.id.tv_dial),
                view.findViewById(R.id.btn_reset), view.findViewById(R.id.iv_back)
            )
        }
    }
}
