package de.talnolor.android;

import android.content.Intent;
import android.widget.Toast;

import de.talnolor.app.menu.navigationactions.TariffSearch;
import de.talnolor.main.TalnolorApp;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

import app.core.LocationSelectionViewModel;
import app.core.TariffFilterString;
import app.core.TariffListCallback;
import app.core.TariffRequestRunnable;
import app.core.TariffSearchFragment;

/**
 * Opens straight into a tariff search when launched with the tariff-search action, and otherwise
 * behaves like the base app. For that action the start screen and state restoration are skipped,
 * the filter extra is parsed and applied on the UI thread. A start filter triggers the tariff
 * request at once; any other filter opens the search screen prefilled.
 */
public class TariffSearchActivity extends TalnolorApp {


    /**
     * True for a missing intent or any other action, so only the tariff-search action suppresses
     * the start screen.
     */
    public final boolean shouldShowStartScreen() {
        Intent intent = getIntent();
        return intent == null || !"de.talnolor.android.ACTION_TARIFFSEARCH".equals(intent.getAction());
    }

    @Override
    public final boolean handleIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null) {
            if ("de.talnolor.android.ACTION_TARIFFSEARCH".equals(intent.getAction())) {
                // A missing extra is passed on as null; how that parses is up to
                // TariffFilterString.
                TariffFilterString tfs = new TariffFilterString(intent.getStringExtra("de.talnolor.android.EXTRA_TARIFF_FILTER"));
                navigation.setCurrentRoute(TariffSearch.INSTANCE);
                // Waits for the UI work so true is only returned after the route and view are set
                // up.
                AppUtils.runOnUiThreadAndWait(() -> searchTariff(tfs));
                return true;
            }
        }
        return super.handleIntent();
    }

    private void searchTariff(TariffFilterString tfs) {
        // An invalid start filter shows an error toast and closes the activity instead of
        // searching.
        if (tfs.isStart() && !tfs.isValid()) {
            UiUtils.showToast(this, getString(R.string.haf_error_caption), Toast.LENGTH_LONG);
            finish();
        } else {
            if (tfs.isStart()) {
                // start the tariff request right away
                var viewModel = new LocationSelectionViewModel(tfs.getContextToken());
                // The request runs on a new thread with its own view model built from the filter's
                // context token; the callback receives this activity and navigation to show
                // results.
                var runnable = new TariffRequestRunnable(viewModel, tfs, new TariffListCallback(this, navigation, true, null));
                new Thread(runnable).start();
            } else {
                TariffSearchFragment fragment = new TariffSearchFragment();
                fragment.setFilter(tfs);
                fragment.backPressCallback.setEnabled(true);
                int historySize = 12;
                navigation.showViewWithRoute(fragment, TariffSearch.INSTANCE, historySize);
            }
        }
    }

    /**
     * Same rule as shouldShowStartScreen: saved state is not restored when the intent asks for a
     * tariff search.
     */
    public final boolean shouldRestoreState() {
        Intent intent = getIntent();
        return intent == null || !"de.talnolor.android.ACTION_TARIFFSEARCH".equals(intent.getAction());
    }

}
