/*
 * Holds the onboarding pages shown at one location for a range of app versions, given as a minimum
 * and a maximum version code, with the pages in a list.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import java.util.List;

/**
 * Onboarding pages for a location (screen) and an app version range (-1 = no upper bound).
 */
public class Onboarding {
    int id;
    String location;
    int minVersionAndroid;
    /**
     * Test for -1 before comparing. With minimum 5 and maximum -1, versions 5 and up qualify,
     * whereas a direct version <= max test would exclude every version.
     */
    int maxVersionAndroid;
    /**
     * Null when the server sends no pages; check it before iterating.
     */
    List<OnboardingElement> onboardingElement;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getMinVersionAndroid() {
        return minVersionAndroid;
    }

    public void setMinVersionAndroid(int minVersionAndroid) {
        this.minVersionAndroid = minVersionAndroid;
    }

    public int getMaxVersionAndroid() {
        return maxVersionAndroid;
    }

    public void setMaxVersionAndroid(int maxVersionAndroid) {
        this.maxVersionAndroid = maxVersionAndroid;
    }

    public List<OnboardingElement> getOnboardingElement() {
        return onboardingElement;
    }

    public void setOnboardingElement(List<OnboardingElement> onboardingElement) {
        this.onboardingElement = onboardingElement;
    }
}
