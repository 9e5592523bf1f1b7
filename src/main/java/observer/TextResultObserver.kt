/*
 * Each value the observed source delivers starts a new ConversionResultActivity with the text in
 * its result extra. Repeated posts therefore open repeated screens.
 */
package observer

import android.content.Intent
import androidx.lifecycle.Observer
import com.selledex.spzhwz.ui.ConversionResultActivity
import com.selledex.spzhwz.ui.home.HomeFragment

/** Opens the result screen with each text the conversion posts. */
class TextResultObserver(private val fragment: HomeFragment) : Observer<String> {
    override fun onChanged(value: String) {
        val intent = Intent(fragment.requireContext(), ConversionResultActivity::class.java)
        fragment.startActivity(intent.putExtra("result", value))
    }
}
