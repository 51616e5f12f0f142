/*
 * Single-method callback that acts on a fragment activity and returns a boolean result.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

public interface FragmentActionHandler {

    boolean handle(FragmentActivity activity, ScreenNavigator2 view, TaggedPopulator subscriptionPanel);
}
