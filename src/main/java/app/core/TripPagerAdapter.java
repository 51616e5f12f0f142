/*
 * Creates a new fragment for each of four pager positions: logs, runtime info, build info and
 * library versions. Only the current page's fragment is resumed.
 */
package app.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class TripPagerAdapter extends FragmentPagerAdapter {
    public TripPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new LogsFragment();
            case 1:
                return new RuntimeInfoFragment();
            case 2:
                return new BuildInfoFragment();
            case 3: {
                return new LibraryVersionsFragment();
            }
            // Positions outside 0 to 3 fall back to the library versions page, though getCount
            // limits the pager to four pages.
            default:
                return new LibraryVersionsFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
