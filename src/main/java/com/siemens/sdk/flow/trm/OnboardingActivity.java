/*
 * Shows a swipeable series of onboarding pages whose fragments come from Utils for a location key.
 * onCreate reads the title and location extras from the starting intent. A missing title falls
 * back to a default string resource, and a missing location falls back to "appstart". It then
 * builds a pager adapter that asks Utils for that key's fragment list, and the pager shows one
 * page per fragment in list order.
 */
package com.siemens.sdk.flow.trm;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class OnboardingActivity extends AppCompatActivity {
    private static final String TAG = "OnboardingActivity";
    ViewPager viewPager;
    private PagerAdapter pagerAdapter;

    Utils utils;

    String location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        String title = getIntent().getExtras().getString("title");
        String loc = getIntent().getExtras().getString("location");

        if(title != null)
            setTitle(title);
        else
            setTitle(R.string.trm_onboarding_default_title);

        if(loc != null)
            location = loc;
        else
            location = "appstart";

        // Must run before initViews, because the adapter's constructor calls utils to fetch the
        // fragments.
        utils = Utils.getInstance();
        initViews();
    }

    private void initViews() {
        viewPager = findViewById(R.id.trm_onboarding_vp);
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), location);
        viewPager.setAdapter(pagerAdapter);
    }

    @Subscribe
    public void onEvent(MessageEvent message) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        String location;
        List<Fragment> fragments = new ArrayList<Fragment>();

        public ScreenSlidePagerAdapter(FragmentManager fm, String location) {
            super(fm);
            this.location = location;
            // Replaces the empty list created at the field, so the page count and page order both
            // follow the list Utils returns for this location.
            fragments = utils.getOnboardingFragments(location);
            Log.i(TAG, "ScreenSlidePagerAdapter #of fragments: " + fragments.size());
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the stored fragment instance for the page rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
