package databinding

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout

/** View binding for fragment_personal, built by PersonalFragment. */
class FragmentPersonalBinding(
    val root: ConstraintLayout,
    val linearLayout: LinearLayout,
    val toPermission: LinearLayout,
    val toPolicy: LinearLayout,
    val toUsage: LinearLayout
)
