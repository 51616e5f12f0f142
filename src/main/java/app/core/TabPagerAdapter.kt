/*
 * Supplies the two log tabs to a pager, with the request log first and the response log second.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter (fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> RequestLogFragment()
            else -> ResponseLogFragment()
        }
    }

    override fun getCount(): Int {
        return 2
    }
}
