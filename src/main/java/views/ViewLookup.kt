package views

import android.view.View
import androidx.viewbinding.ViewBindings

object ViewLookup {
    /** The view with this id below rootView (not rootView itself), or null. */
    fun findChildViewById(rootView: View, id: Int): View? = ViewBindings.findChildViewById(rootView, id)
}
