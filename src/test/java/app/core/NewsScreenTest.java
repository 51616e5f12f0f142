/*
 * Opens the news from the News.INSTANCE menu action on top of the home screen and walks down three
 * levels: the channel list, one channel's feed and one of its items. Each step waits for the next
 * fragment type together with a known text before checking it, because the feeds load
 * asynchronously.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.News;
import de.talnolor.main.TalnolorApp;

/**
 * News from the menu: the channels fetched from the feed stand-in, a channel's feed and one of its
 * items.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {

    @Test
    public void newsMenuShowsChannelsFeedAndItem() throws Exception {
        TalnolorApp app = ScreenRunner.start(new Intent("de.talnolor.android.ACTION_SHOW_HOMESCREEN"));
        // Runs the menu entry as the navigation menu would, against the activity's own navigation.
        News.INSTANCE.execute(app, app.getNavigation());
        // Finding "Baustellen" means the channel list has loaded, not only that the fragment is on
        // top.
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof NewsFeedFragment
                && ScreenRunner.withText(app.getNavigation().findMainScreen().getView(), "Baustellen") != null));
        View channels = app.getNavigation().findMainScreen().getView();
        assertTrue(ScreenRunner.texts(channels).contains("Neuigkeiten"));

        ScreenRunner.click(ScreenRunner.withText(channels, "Neuigkeiten"));
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof NewsFeedFragment2
                && ScreenRunner.withText(app.getNavigation().findMainScreen().getView(), "Linie 5 f\u00e4hrt wieder") != null));
        RecyclerView items = app.getNavigation().findMainScreen().getView().findViewById(R.id.news_list_view);
        // The "Neuigkeiten" feed holds exactly two items.
        assertEquals(2, items.getAdapter().getItemCount());

        // The first laid-out row opens its item screen.
        ScreenRunner.click(items.getChildAt(0));
        assertTrue(ScreenRunner.waitFor(() -> app.getNavigation().findMainScreen() instanceof NewsItemFragment));
        assertTrue(ScreenRunner.texts(app.getNavigation().findMainScreen().getView()).contains("Neuer Fahrplan ab Montag"));
    }
}
