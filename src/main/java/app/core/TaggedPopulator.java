package app.core;

import androidx.fragment.app.FragmentActivity;

/**
 * Fills an activity through a navigator. getTag() identifies the populator.
 */
public interface TaggedPopulator {
    String getTag();

    void populate(FragmentActivity activity, ScreenNavigator2 screenNavigator);
}
