package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.web.TicketStorage;
import de.talnolor.utils.ParcelUtilsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import stubs.server.StubServer;

/** The tariff and ticket menu entries, opened as the menu opens them (ACTION_SHOW_STACK with the entry's tag). */
@RunWith(RobolectricTestRunner.class)
public class TariffScreensTest {

    private TalnolorApp open(String stack) throws Exception {
        StubServer.ensureRunning();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        at.taltetra.unterwegs.Start.bindServices();
        Intent intent = new Intent(app, TalnolorApp.class).setAction("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", stack);
        return Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
    }

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T v = null;
        for (int i = 0; i < 300 && (v = value.get()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof TutorialDialog && dialog.isShowing()) {
                dialog.dismiss();
            }
            Thread.sleep(50);
        }
        return v;
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T screen(TalnolorApp app, Class<T> type) {
        BaseScreenFragment s = app.getNavigation().findMainScreen();
        return type.isInstance(s) && s.getView() != null ? type.cast(s) : null;
    }

    private static void pick(int field, int stopId) {
        Bundle result = new Bundle();
        result.putInt("LocationSearch.ResultId", field);
        ParcelUtilsKt.putLocation(result, "LocationSearch.ResultLocation",
                new Location("Stop " + stopId, Location.TYP_STATION, null, 99999999, stopId));
        FragmentResultManager.INSTANCE.dispatchResult("tariffSearchInput", result);
    }

    @Test
    public void tariffSearchShowsTheFaresBetweenTwoPickedStops() throws Exception {
        TalnolorApp app = open("tariffsearch");
        TariffSearchFragment search = await(() -> screen(app, TariffSearchFragment.class));
        assertNotNull(search);
        pick(0, 1001);
        pick(1, 1003);
        await(() -> "Stop 1003".contentEquals(((TextView) search.requireView().findViewById(R.id.input_target)).getText()) ? true : null);
        search.requireView().findViewById(R.id.button_search).performClick();
        TariffListScreen list = await(() -> screen(app, TariffListScreen.class));
        assertNotNull(list);
        assertNotNull(await(() -> findText(list.requireView(), "Adult")));
        // the traveller filter (raw/haf_tariff_filters.json) starts on its default, adults
        assertEquals(null, findText(list.requireView(), "Child"));
        ViewGroup filter = (ViewGroup) ((ViewGroup) list.requireView().findViewById(R.id.container_tariff_filters)).getChildAt(0);
        ((Spinner) filter.getChildAt(1)).setSelection(1);
        assertNotNull(await(() -> findText(list.requireView(), "Child")));
        assertEquals(null, findText(list.requireView(), "Adult"));
    }

    @Test
    public void webTicketShopListsTheBoughtTickets() throws Exception {
        TalnolorApp app = open("webview_ticket_shop");
        TicketTabsFragment tabs = await(() -> screen(app, TicketTabsFragment.class));
        assertNotNull(tabs);
        String none = app.getString(R.string.haf_ticketweb_no_tickets);
        assertNotNull(await(() -> findText(tabs.requireView(), none)));

        // what the shop page hands over through its bridge once a ticket is paid
        Ticket ticket = new Ticket();
        ticket.setId("t-1");
        ticket.setName("Day ticket zone A");
        ticket.setStatus(Ticket.State.LOADED);
        TicketStorage.getInstance().insert(ticket);
        assertNotNull(await(() -> findText(tabs.requireView(), "Day ticket zone A")));
        assertEquals(null, findText(tabs.requireView(), none));
    }

    @Test
    public void ticketShopOpensTheShopWithNothingBought() throws Exception {
        open("ticket_shop");
        AlertDialog shop = await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shop);
        assertTrue(shop.isShowing());
        assertEquals("No tickets bought.", shadowOf(shop).getMessage().toString());
    }
}
