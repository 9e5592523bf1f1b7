/*
 * Inflates the personal screen layout and looks up its required child views one at a time, in a
 * fixed order. Only when every child is found does it build a FragmentPersonalBinding and attach
 * click listeners to three of the rows; otherwise it throws, naming the first id that was absent.
 * The binding lives in a nullable field that onDestroyView clears, so it is only usable between
 * view creation and destruction.
 */
package com.selledex.spzhwz.ui.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.selledex.video.R
import databinding.FragmentPersonalBinding
import clicklisteners.PersonalClickListener
import app.ui.listener.BackClickListener

class PersonalFragment : Fragment() {
    /**
     * Null before onCreateView succeeds and again after onDestroyView.
     */
    private var binding: FragmentPersonalBinding? = null

    companion object {
        const val INDEX_ZERO = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_personal, container, false)
        // Every required child has to be present; the first missing id is reported
        var missingId = R.id.iv_avatar
        if (ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_avatar) != null) {
            // Each id is stored before its lookup, so a failed lookup leaves missingId pointing at
            // exactly that view.
            missingId = R.id.linearLayout
            val linearLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.linearLayout)
            if (linearLayout != null) {
                missingId = R.id.to_permission
                val toPermission = ViewBindings.findChildViewById<LinearLayout>(view, R.id.to_permission)
                if (toPermission != null) {
                    missingId = R.id.to_policy
                    val toPolicy = ViewBindings.findChildViewById<LinearLayout>(view, R.id.to_policy)
                    if (toPolicy != null) {
                        missingId = R.id.to_usage
                        val toUsage = ViewBindings.findChildViewById<LinearLayout>(view, R.id.to_usage)
                        if (toUsage != null) {
                            // The cast assumes the layout root is a ConstraintLayout. The avatar
                            // is checked for presence only and is not passed to the binding.
                            binding = FragmentPersonalBinding(
                                view as ConstraintLayout,
                                linearLayout,
                                toPermission,
                                toPolicy,
                                toUsage
                            )

                            binding?.toUsage?.let {
                                // The usage row and the permission row share PersonalClickListener
                                // and differ only by the second argument, 0 here and 1 for
                                // permission.
                                it.setOnClickListener(PersonalClickListener(this, INDEX_ZERO))
                            }

                            binding?.toPolicy?.let {
                                it.setOnClickListener(BackClickListener(this,6))
                            }

                            binding?.toPermission?.let {
                                it.setOnClickListener(PersonalClickListener(this, 1))
                            }
                            // The binding was assigned just above, so the non-null assertion holds
                            // here.
                            return binding!!.root
                        }
                    }
                }
            }
        }
        // For example, if to_policy is absent, missingId is R.id.to_policy and the message carries
        // that id's resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no reference to the destroyed view hierarchy.
        binding = null
    }

}
