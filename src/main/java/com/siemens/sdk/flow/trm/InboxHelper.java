/*
 * Launches the inbox feature through the Trm singleton and hands requests for onboarding fragments
 * on to Utils.
 */
package com.siemens.sdk.flow.trm;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.utils.Utils;

import java.util.List;

public class InboxHelper {

    private static final String TAG = "InboxHelper";
    Utils utils = Utils.getInstance();

    public void startInboxActivity(Context context, String title) {

        // Sets up a root inbox with filter and sort but no showcases, nearby or map, labelled with
        // the given title and the calling app's package name, then starts its feature instance.
        Trm.InboxConfig conf = Trm.getInstance().getInboxConfig();
        conf.setActivityLabel(title);
        conf.setShowShowcases(false);
        conf.setShowFilterSort(true);
        conf.setShowNearby(false);
        conf.setShowMap(false);
        conf.setActivityIsRoot(true);
        conf.setActivityPackageName(context.getPackageName());
        Trm.getInstance().startFeatureInstance(conf.getFeatureInstance(), context);

    }

    public List<Fragment> getOnboardingFragments(String categoryFilter) {
        // Fetched again if the field is null before it is used.
        if (utils == null) {
            utils = Utils.getInstance();
        }
        return utils.getOnboardingFragments(categoryFilter);
    }

}
