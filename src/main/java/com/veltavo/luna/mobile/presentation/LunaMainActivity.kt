/*
 * Fills in the base navigation activity for the mobile app. It sets the layout and the page
 * container, turns the activity's own backstack off, and makes each tab a LunaTabFragment. It also
 * builds the nav bar as one text button per item, each of which selects its tab.
 */
package com.veltavo.luna.mobile.presentation

import android.widget.LinearLayout
import android.widget.TextView
import com.veltavo.luna.domain.models.NavBarItem
import com.veltavo.luna.mobile.R
import com.veltavo.luna.presentation.BaseNavigationActivity
import com.veltavo.luna.presentation.LunaBaseBackstackHolderFragment
import com.veltavo.luna.presentation.navigation.TabNavigator

/**
 * The main screen LunaInitializer.launchActivity opens (by the package-name action): one tab per
 * nav bar item, each a stack of Luna pages.
 */
class LunaMainActivity : BaseNavigationActivity() {

    override fun getLayoutResId(): Int = R.layout.luna_activity_main

    override fun getContainerId(): Int = R.id.luna_main_container

    override fun isBackstackEnabled(): Boolean = false

    /**
     * The provider builds a new LunaTabFragment on each call, so no tab shares a fragment
     * instance.
     */
    override fun getBackstackHolderProvider(): () -> LunaBaseBackstackHolderFragment = { LunaTabFragment() }

    override fun onNavigatorCreated(navigator: TabNavigator) {}

    override fun setupNavBar(navBarItems: List<NavBarItem>) {
        val navBar = findViewById<LinearLayout>(R.id.luna_nav_bar)
        // Clearing first means that calling this again replaces the buttons instead of adding a
        // second set.
        navBar.removeAllViews()
        // A width of zero with a weight of 1 splits the bar equally, so four items each get a
        // quarter of it.
        navBarItems.forEachIndexed { index, navBarItem ->
            navBar.addView(TextView(this).apply {
                text = navBarItem.title
                // The index is the item's position in navBarItems, and it is passed along with the
                // item.
                setOnClickListener { selectNavBarItem(index, navBarItem) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
