package layouts

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding for activity_custom_compass, built by CustomCompassActivity; screen is 2 there. */
class ActivityCustomCompassBinding(val root: ConstraintLayout, val ivBack: ImageView, val tvRotation: TextView, val screen: Int)
