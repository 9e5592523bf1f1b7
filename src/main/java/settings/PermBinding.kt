package settings

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** View binding for activity_perm_setting, built by PermSettingActivity. */
class PermBinding(val root: LinearLayout, val btnTosetting: LinearLayout, val ivBack: ImageView, val tvSet: TextView)
