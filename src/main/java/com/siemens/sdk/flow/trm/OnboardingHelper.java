package com.siemens.sdk.flow.trm;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.siemens.sdk.flow.utils.Utils;

import java.util.List;

/**
 * Entry point for launching onboarding or fetching its pages for a given location string.
 */
public class OnboardingHelper {
    private static final String TAG = "OnboardingHelper";

    Utils utils;

    public OnboardingHelper() {
        utils = Utils.getInstance();
    }


    /**
     * this method starts the dynamic onboarding process
     * @param context
     * @param location the location of this dynamic onboarding. This can be any string. but use something meaningful for this feature.
     * @param title the title of the onboarding screen; if title is null, a default title is used
     */
    public void startOnboardingActivity(Context context, String location, String title) {
        Intent intent = new Intent(context, OnboardingActivity.class);
        // The keys "title" and "location" must match the ones OnboardingActivity reads. A null
        // title makes it use its default title.
        intent.putExtra("title", title);
        intent.putExtra("location", location);
        context.startActivity(intent);
    }

    public List<Fragment> getOnboardingFragments(String location) {
        // The field is package-visible, so it may have been cleared after construction.
        if(utils == null) utils = Utils.getInstance();
        return utils.getOnboardingFragments(location);
    }
}
