package at.taltetra.unterwegs;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.talnolor.main.TalnolorApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnterwegsActivityTest {

    @Test
    public void launcherShowsItsPageAndItsBridgeOpensThePlanner() {
        UnterwegsActivity activity = Robolectric.buildActivity(UnterwegsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/www/android.html", shadowOf(web).getLastLoadedUrl());

        activity.openActivity("hafasroute", null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TalnolorApp.class.getName(), started.getComponent().getClassName());
        assertEquals("de.talnolor.android.ACTION_SHOW_CONNECTION", started.getAction());
    }
}
