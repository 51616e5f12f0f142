/*
 * Holds one process-wide banner service, plus static helpers that show or hide banner containers
 * in an activity. The service is created once, when the class loads. An implementation class is
 * looked up by name, and if it is missing or cannot be instantiated, a no-op service is used
 * instead, so the service field is never null. showBanners fills and shows the top and bottom
 * containers; hideContainers hides them and resets bannerIndex.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmService;

import java.util.ArrayList;

public final class TrmManager {
    public static final TrmService service;

    public static boolean visible = false;
    public static int bannerIndex = 0;
    public static GeoPoint lastLocation = null;

    static {
        TrmService obj;
        try {
            obj = (TrmService) Class.forName("de.talnolor.trm.SiemensTrmService").newInstance();
        } catch (Exception e) {
            obj = new NoOpTrmService();
        }
        service = obj;
    }

    public static void init(Context ctx, TicketEosConnector connector) {
        service.init(ctx.getApplicationContext(), connector);
    }

    public static void hideContainers(final Activity activity) {
        bannerIndex = 0;
        View trmMainContainerTop = activity.findViewById(R.id.trm_main_container_top);
        // Either container may be missing from the layout, and a missing view is skipped.
        if (null != trmMainContainerTop) {
            trmMainContainerTop.setVisibility(View.GONE);
        }
        View trmMainContainerBottom = activity.findViewById(R.id.trm_main_container_bottom);
        if (null != trmMainContainerBottom) {
            trmMainContainerBottom.setVisibility(View.GONE);
        }
    }

    public static void openCampaigns(final Context ctx) {
        service.callCampaignsActivity(ctx);
    }

    public static void showBanners(final FragmentActivity fragmentActivity, final LocationSelection locationSelection, final ArrayList temporaryStations) {
        final String trmName = ScreenNameMapper.toName(locationSelection.getIndex());

        // Banner positions are enum constants named after the screen plus _TOP or _BOTTOM; valueOf
        // throws IllegalArgumentException when no such constant exists.
        service.addBanner(fragmentActivity, (ViewGroup) fragmentActivity.findViewById(R.id.trm_main_banner_placeholder_top), TrmBannerPosition.valueOf(trmName + "_TOP"), locationSelection.type, locationSelection.location);
        service.addBanner(fragmentActivity, (ViewGroup) fragmentActivity.findViewById(R.id.trm_main_banner_placeholder_bottom), TrmBannerPosition.valueOf(trmName + "_BOTTOM"), locationSelection.type, locationSelection.location);

        // These lookups are not null-checked, so the layout must contain both containers.
        fragmentActivity.findViewById(R.id.trm_main_container_top).setVisibility(View.VISIBLE);
        fragmentActivity.findViewById(R.id.trm_main_container_bottom).setVisibility(View.VISIBLE);
    }
}
