package bindings

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding of a tool screen that keeps its root and back button; screen tells which (0 decibel, 1 measuring). */
class BackButtonBinding(val root: ConstraintLayout, val ivBack: ImageView, val screen: Int)
