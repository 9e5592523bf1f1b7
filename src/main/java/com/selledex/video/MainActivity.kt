/*
 * Hosts two pages in one container and swaps them with a fragment replace each time a tab is
 * tapped.
 */
package com.selledex.video

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selledex.spzhwz.ui.home.HomeFragment
import com.selledex.spzhwz.ui.personal.PersonalFragment

/** The main screen: the Home page and the Personal page, a tab each. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After recreation the fragment manager restores the page that was showing, so Home is
        // added only on a first start.
        if (savedInstanceState == null) show(HomeFragment())
        // Each tap builds a new fragment, and replace drops the page currently shown. The commit
        // runs later on the main thread, not at once.
        findViewById<View>(R.id.tab_home).setOnClickListener { show(HomeFragment()) }
        findViewById<View>(R.id.tab_personal).setOnClickListener { show(PersonalFragment()) }
    }

    private fun show(page: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, page).commit()
    }
}
