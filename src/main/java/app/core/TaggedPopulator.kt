package app.core

import androidx.fragment.app.FragmentActivity

/**
 * Fills an activity through a navigator. tag identifies the populator.
 */
interface TaggedPopulator {
    val tag: String

    fun populate(activity: FragmentActivity, screenNavigator: ScreenNavigator2)
}
