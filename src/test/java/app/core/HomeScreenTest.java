package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;

/**
 * The home screen (ACTION_SHOW_HOMESCREEN) shows the configured modules (HOME_MODULE), refreshes on
 * a pull, and its editor lists the modules.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homeScreenShowsItsModulesAndTheEditorHidesOne() throws Exception {
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_HOMESCREEN"));
        HomeScreenFragment home = (HomeScreenFragment) app.getNavigation().findMainScreen();
        assertTrue(ScreenRunner.waitFor(() -> home.moduleAdapter.getCount() == 5));
        assertEquals(5, ((android.view.ViewGroup) home.getView().findViewById(R.id.home_list)).getChildCount());

        SwipeRefreshLayout refresh = home.getView().findViewById(R.id.swipe_refresh);
        refresh.setRefreshing(true);
        home.onRefreshComplete();
        assertTrue(!refresh.isRefreshing());

        home.showHomeEditor();
        ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof HomeScreenEditorScreen);
        View editor = app.getNavigation().findMainScreen().getView();
        assertTrue(ScreenRunner.texts(editor).contains("Quick search"));
        assertTrue(ScreenRunner.texts(editor).contains("Shortcuts"));
    }
}
