package de.talnolor.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import at.taltetra.unterwegs.Start;
import app.core.BaseScreenFragment;
import app.core.CalendarTime;
import app.core.DrawableEntry;
import app.core.EmergencyContactEditorScreen;
import app.core.EmergencyContactRepository;
import app.core.FavoriteLocationDialog;
import app.core.HistoryTabsFragment;
import app.core.PossibleDestinationsRequest;
import app.core.SmartLocationShortcutCreator;
import de.talnolor.android.R;
import de.talnolor.app.TalnolorApplication;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.navigationactions.EditTakeMeThere;
import de.talnolor.app.menu.navigationactions.EmergencyContacts;
import de.talnolor.app.menu.navigationactions.SavedConnections;
import de.talnolor.data.Location;
import de.talnolor.data.history.HAFExternalFavoriteCallback;
import de.talnolor.data.history.HAFExternalFavoriteLocation;
import de.talnolor.data.history.HAFExternalFavoriteLocationType;
import de.talnolor.data.history.HAFExternalFavoriteManager;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ui.history.view.LocationHistoryItemView;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.main.TalnolorApp;
import stubs.server.StubServer;

/** The history part's screens and services, reached the way the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreensTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final Location station = new Location("Hauptbahnhof", Location.TYP_STATION, null, 99999999, 1001);

    @Before
    public void freshHistory() throws Exception {
        Start.bindServices();
        StubServer.ensureRunning();
        History.resetRepositories();
        shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    private TalnolorApp open(String action) throws Exception {
        TalnolorApp app = Robolectric.buildActivity(TalnolorApp.class, new Intent(context, TalnolorApp.class).setAction(action)).setup().get();
        // the start-up tutorial and news dialogs are closed as a user does
        waitFor(() -> {
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) ShadowDialog.getLatestDialog().dismiss();
            return app.getNavigation().findMainScreen() != null && app.getNavigation().findMainScreen().getView() != null;
        });
        return app;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static BaseScreenFragment show(TalnolorApp app, NavigationAction menuEntry) throws InterruptedException {
        menuEntry.execute(app, app.getNavigation());
        waitFor(() -> app.getNavigation().getCurrentRoute() == menuEntry && app.getNavigation().findMainScreen().getView() != null);
        return app.getNavigation().findMainScreen();
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View parentOf(View view, Class<?> type) {
        while (view != null && !type.isInstance(view)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void favoritesListTheSearchedStationAndDeleteItAfterConfirming() throws Exception {
        History.add(new PossibleDestinationsRequest(station, new CalendarTime(), true));
        TalnolorApp app = open("de.talnolor.android.ACTION_SHOW_FAVORITES");
        assertTrue(app.getNavigation().findMainScreen() instanceof HistoryTabsFragment);
        View root = app.getNavigation().findMainScreen().getView();
        waitFor(() -> findText(root, "Hauptbahnhof") != null);

        parentOf(findText(root, "Hauptbahnhof"), LocationHistoryItemView.class).performLongClick();
        ListView menu = find(shadowOf(context).getLatestPopupWindow().getContentView(), ListView.class);
        assertEquals(context.getString(R.string.haf_delete), menu.getAdapter().getItem(0).toString());
        menu.performItemClick(null, 0, 0);
        // nothing is deleted until the confirmation is answered
        assertNotNull(History.getLocationHistoryRepository().getItem(station));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> History.getLocationHistoryRepository().getItem(station) == null);
        waitFor(() -> findText(root, "Hauptbahnhof") == null);
    }

    @Test
    public void aSearchedStationIsOfferedAgainOnThePlanner() throws Exception {
        History.add(station);
        View planner = open(Intent.ACTION_MAIN).getNavigation().findMainScreen().getView();
        waitFor(() -> offers(planner, "Hauptbahnhof"));
    }

    /** Whether the first history tab under the input lists the place (rows bound as the list binds them). */
    private static boolean offers(View screen, String name) {
        RecyclerView list = screen.findViewById(R.id.history_recycler_view);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            LocationHistoryItemView item = find(row.itemView, LocationHistoryItemView.class);
            if (item != null && item.historyItem != null && name.equals(item.historyItem.getData().getLocation().getName())) return true;
        }
        return false;
    }

    @Test
    public void savedConnectionsOfferFutureAndPastTrips() throws Exception {
        TalnolorApp app = open(Intent.ACTION_MAIN);
        View root = show(app, SavedConnections.INSTANCE).getView();
        assertNotNull(findText(root, context.getString(R.string.haf_history_title_future_trips)));
        assertNotNull(findText(root, context.getString(R.string.haf_history_title_past_trips)));
        waitFor(() -> findText(root, context.getString(R.string.haf_no_future_trips)) != null);
    }

    @Test
    public void myAddressesAddOpensTheAddressSheetWhichWaitsForALocation() throws Exception {
        TalnolorApp app = open(Intent.ACTION_MAIN);
        View root = show(app, EditTakeMeThere.INSTANCE).getView();
        assertTrue(root.findViewById(R.id.text_takemethere_list_empty).isShown());

        root.findViewById(R.id.button_takemethere_add).performClick();
        waitFor(() -> app.getSupportFragmentManager().findFragmentByTag("FavoriteLocationDialog") != null);
        Fragment sheet = app.getSupportFragmentManager().findFragmentByTag("FavoriteLocationDialog");
        assertTrue(sheet instanceof FavoriteLocationDialog);
        // without a chosen location the address cannot be added yet
        View add = sheet.getView().findViewById(R.id.button_add);
        assertTrue(add.isShown());
        assertFalse(add.isEnabled());
    }

    @Test
    public void emergencyContactsListTheStoredContactAndOpenItsEditor() throws Exception {
        EmergencyContactRepository contacts = EmergencyContactRepository.getInstance(context);
        contacts.insertContacts(new EmergencyContact("Anna", "+43 1 234", new DrawableEntry(null, 0)));
        TalnolorApp app = open(Intent.ACTION_MAIN);
        View root = show(app, EmergencyContacts.INSTANCE).getView();
        waitFor(() -> findText(root, "Anna") != null);
        assertNotNull(findText(root, "+43 1 234"));

        root.findViewById(R.id.emergency_contact_container).performClick();
        waitFor(() -> app.getNavigation().findMainScreen() instanceof EmergencyContactEditorScreen);
        // the database outlives the test: leave it empty
        contacts.deleteContacts(contacts.getContacts().getValue().toArray(new EmergencyContact[0]));
        ((ExecutorService) contacts.executor).submit(() -> { }).get();
    }

    @Test
    public void aStationTableSearchBecomesALauncherShortcut() throws Exception {
        TalnolorApp app = open(Intent.ACTION_MAIN);
        new SmartLocationShortcutCreator(app).createStationTableShortcut(new PossibleDestinationsRequest(station, new CalendarTime(), true));
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        waitFor(() -> !shortcuts.getDynamicShortcuts().isEmpty());
        ShortcutInfo shortcut = shortcuts.getDynamicShortcuts().get(0);
        assertEquals("Hauptbahnhof", shortcut.getShortLabel().toString());
        assertEquals(TalnolorApp.class.getName(), shortcut.getIntent().getComponent().getClassName());
    }

    /** A favourite as the host app's favourites service hands it over. */
    private static final class HostFavorite extends HAFExternalFavoriteLocation {
        public String getExternalReferenceId() { return "host-7"; }
        public String getIconResource() { return null; }
        public double getLatitude() { return 48.2; }
        public double getLongitude() { return 16.37; }
        public String getName() { return "Office"; }
        public String getObjectId() { return null; }
        public String getPoiCategory() { return null; }
        public String getTitle() { return "Work"; }
        public String getTupleId() { return null; }
        public HAFExternalFavoriteLocationType getType() { return HAFExternalFavoriteLocationType.ADDRESS; }
    }

    private static boolean hostFavoriteShown() {
        for (HistoryItem<SmartLocation> item : History.getLocationHistoryRepository().getItems()) {
            if ("Office".equals(item.getData().getLocation().getName()) && item.isFavorite()) return true;
        }
        return false;
    }

    @Test
    public void favoritesOfTheHostAppAreSyncedInAndRemovedOnLogout() throws Exception {
        boolean[] loggedIn = {true};
        HAFExternalFavoriteManager host = new HAFExternalFavoriteManager() {
            public boolean requiresUserLogin() { return true; }
            public boolean isUserLoggedIn() { return loggedIn[0]; }
            public void requestFavorites(HAFExternalFavoriteCallback callback) {
                callback.success(Collections.singletonList(new HostFavorite()), null);
            }
        };
        TalnolorApplication.initialize(context, host);
        try {
            open(Intent.ACTION_MAIN);
            TalnolorApplication.onFavoritesChanged();
            waitFor(HistoryScreensTest::hostFavoriteShown);

            loggedIn[0] = false;
            TalnolorApplication.onUserStateChanged(context, false);
            waitFor(() -> !hostFavoriteShown());
        } finally {
            TalnolorApplication.shutdown(context);
        }
    }
}
