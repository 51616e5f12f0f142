/*
 * Opens onboarding for the "appstart" trigger through the SDK's onboarding helper from a plain
 * host activity, then builds OnboardingActivity from the recorded intent and checks its single
 * page and its title.
 */
package com.siemens.sdk.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.siemens.sdk.flow.trm.OnboardingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnboardingTest {

    /** Before the Application, as the start starts them. */
    @BeforeClass
    public static void servers() throws Exception {
        StubServer.ensureRunning();
    }

    @Test
    public void onboardingShowsThePagesOfTheApp() throws Exception {
        // Locale and start come before the helper call, which reads the data the start loaded.
        Locale.setDefault(Locale.GERMAN);
        TrmTests.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Trm.getInstance().getOnboardingHelper().startOnboardingActivity(host, "appstart", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        ViewPager pages = onboarding.findViewById(R.id.trm_onboarding_vp);
        // One page in the pager and an English title, though the default locale is German.
        assertEquals(1, pages.getAdapter().getCount());
        assertEquals("Welcome", onboarding.getTitle().toString());
    }
}
