/*
 * Builds the settings screen by looking up buttons in the inflated layout and wiring each one in
 * onViewCreated. Plain buttons go through addToggleButton, which shows them only when a
 * configuration check passes and runs a Runnable on click. Richer entries are SettingsItem
 * subclasses passed to addSettingsItemButton, which takes visibility, description and on/off
 * status from the item and redraws the button on the UI thread once the item's action reports
 * completion through its Callback. After wiring, the last visible entry of the privacy and general
 * sections loses its bottom divider, three headings are marked for accessibility and the
 * permission list is filled. Every click is reported through trackButtonPress, and onResume
 * re-reads permission states.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.Info;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.SettingsButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.IntentUtils;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * The settings screen.
 */
public class SettingsFragment extends BaseScreenFragment {

    public static final int defaultCode = 0;
    /**
     * Preferences singleton; ThemeItem and TrackingItem read and write theme and tracking state
     * through it.
     */
    public final AppPreferences appConfig = AppPreferences.getInstance();
    /**
     * Created only by setupPermissionList when there is at least one permission to show; it stays
     * null otherwise, which onResume checks for.
     */
    public PermissionButtonAdapter permissionAdapter;

    public static AppPreferences getAppConfig(SettingsFragment fragment) {
        return fragment.appConfig;
    }

    /**
     * Every button press on this screen reports the same event name, with the passed key as its
     * type attribute, for example "tutorial" from showTutorial.
     */
    public static void trackButtonPress(String action) {
        Webbug.trackEvent("settings-button-pressed", new Webbug.Attribute("type", action));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        defaultMenuActionsShown = true;
        setTitle(context.getString(R.string.haf_nav_title_settings));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.haf_screen_settings, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Webbug.trackScreen(requireActivity(), "settings-main");
        if (permissionAdapter != null) {
            // A permission click opens the system settings for this app, so returning to this
            // screen is when the shown states may have changed.
            permissionAdapter.refreshPermissionStates();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // MainStackItem and ThemeItem read the context in their constructors, so items are built
        // here while the fragment is attached.
        TicketItem ticketItem = new TicketItem();
        addSettingsItemButton(R.id.button_settings_ticket, ticketItem);
        // The web-ticket button needs a ticket web URL and a non-empty ticketing settings URL, and
        // is hidden whenever a web profile URL is configured.
        addToggleButton(R.id.button_settings_webviewticket, TicketWebNavigator.hasTicketWebUrl() && !AppConfig.getInstance().getTicketingSettingsUrl().isEmpty() && AppConfig.getInstance().getStringWithDefault("TICKETING_WEB_PROFILE_URL", "").isEmpty(), this::showTicketSettings);
        MainStackItem mainStackItem = new MainStackItem();
        addSettingsItemButton(R.id.button_settings_main_stack, mainStackItem);
        ThemeItem themeItem = new ThemeItem();
        addSettingsItemButton(R.id.button_settings_theme, themeItem);
        QuickAccessItem quickAccessItem = new QuickAccessItem();
        addSettingsItemButton(R.id.button_takemethere_addresses, quickAccessItem);
        SettingsButton appLanguageButton = addToggleButton(R.id.button_settings_language, AppConfig.getInstance().getBoolean("SETTINGS_SHOW_SYSTEM_LANGUAGE_BUTTON", false), this::changeLanguage);
        // The description is only added from API 33 on, where changeLanguage can open the app's
        // own language settings.
        if (appLanguageButton != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appLanguageButton.setDescription(requireContext().getString(R.string.haf_settings_app_lang_descr));
        }
        addToggleButton(R.id.button_settings_feedback, AppConfig.getInstance().getBoolean("SMARTREVIEW_SETTING_BUTTON_ENABLED", false), this::sendFeedback);
        addToggleButton(R.id.button_settings_reset, AppConfig.getInstance().getBoolean("SETTINGS_RESTORE_DEFAULT_SHOW", false), this::restoreDefaults);
        addToggleButton(R.id.button_settings_about, AppConfig.getInstance().getBoolean("SETTINGS_APP_INFO_SHOW", true), this::showAppInfo);
        addToggleButton(R.id.button_settings_tutorial, AppConfig.getInstance().getBoolean("SETTINGS_TUTORIAL_SHOW", true) && AppConfig.getInstance().getBoolean("TUTORIAL_ENABLED", false), this::showTutorial);
        addToggleButton(R.id.button_settings_whatsnew, AppConfig.getInstance().getBoolean("SETTINGS_WHATSNEW_SHOW", true) && AppConfig.getInstance().isWhatsNewEnabled(), this::showWhatsNew);
        // These four references feed the visibility test below; unavailable items and unconfigured
        // toggles come back GONE, and ids missing from the layout come back null.
        View pushButton = addSettingsItemButton(R.id.button_settings_push, new PushItem());
        View trackingButton = addSettingsItemButton(R.id.button_settings_tracking, new TrackingItem());
        View privacyButton = addToggleButton(R.id.button_settings_privacy, AppConfig.getInstance().getBoolean("SETTINGS_PRIVACY_SHOW", false), this::showPrivacy);
        View infoButton = addToggleButton(R.id.button_settings_info, MainConfig.getInstance().getBoolean("SHOW_INFO_IN_SETTINGS", false), () -> Info.INSTANCE.execute(requireActivity(), getViewNavigator(), true));
        // The privacy section is shown if at least one of its four buttons is visible; a null
        // button counts as hidden.
        boolean showPrivacySection = (privacyButton != null && privacyButton.getVisibility() == View.VISIBLE) || (trackingButton != null && trackingButton.getVisibility() == View.VISIBLE) || (pushButton != null && pushButton.getVisibility() == View.VISIBLE) || (infoButton != null && infoButton.getVisibility() == View.VISIBLE);
        LinearLayout privacyLayout = view.findViewById(R.id.layout_settings_privacy);
        ViewUtils.setVisible(privacyLayout, showPrivacySection);

        if (showPrivacySection) {
            // Children are walked from last to first, and the first one that is visible and
            // contains a divider_bottom view loses it. For example, with five children whose last
            // two are GONE, the child at index 2 is affected. Visible children without a divider
            // are passed over.
            int i = privacyLayout.getChildCount() - 1;
            boolean bottomBorderHidden = false;

            // hide the bottom divider of the last visible entry
            while (!bottomBorderHidden && i >= 0) {
                View child = privacyLayout.getChildAt(i);
                View bottomBorder = child.findViewById(R.id.divider_bottom);
                if (child.getVisibility() == View.VISIBLE && bottomBorder != null) {
                    bottomBorder.setVisibility(View.GONE);
                    bottomBorderHidden = true;
                }
                i--;
            }
        }

        ViewGroup generalLayout = view.findViewById(R.id.layout_settings_general);
        // The general section follows the same last-visible-divider rule; it is not null-checked,
        // so the layout must contain it.
        int i = generalLayout.getChildCount() - 1;
        boolean bottomBorderHidden = false;
        while (!bottomBorderHidden && i >= 0) {
            View child = generalLayout.getChildAt(i);
            View bottomBorder = child.findViewById(R.id.divider_bottom);
            if (child.getVisibility() == View.VISIBLE && bottomBorder != null) {
                bottomBorder.setVisibility(View.GONE);
                bottomBorderHidden = true;
            }
            i--;
        }


        // Marks these titles as accessibility headings so assistive services can navigate by them;
        // ids absent from the layout are skipped.
        int[] headingIds = new int[]{R.id.text_allow_access, R.id.heading_settings_general, R.id.heading_settings_privacy};

        for (int id : headingIds) {
            View headingView = view.findViewById(id);

            if(headingView != null) {
                ViewCompat.setAccessibilityHeading(headingView, true);
            }
        }

        setupPermissionList();
    }

    public final void setupPermissionList() {
        View view = requireView();
        TextView accessText = view.findViewById(R.id.text_allow_access);
        List permissions = PermissionUtils.getDangerousPermissions(getContext());
        RecyclerView recyclerView = view.findViewById(R.id.layout_permission_button_list);
        // Without the list view, or with no dangerous permissions, the access text is hidden and
        // permissionAdapter stays null.
        if (recyclerView != null && permissions.size() > 0) {
            // The list never scrolls vertically on its own, because this layout manager refuses
            // vertical scrolling.
            NonScrollingLayoutManager layoutManager = new NonScrollingLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            permissionAdapter = new PermissionButtonAdapter(permissions, getContext(), this);
            // Every permission row leads to the same app permission screen; only the tracked key
            // differs. The listener is a Kotlin function, which is why it returns Unit.
            permissionAdapter.setOnItemClickListener(permissionsItem -> {
                trackButtonPress(permissionsItem.getKey());
                AppUtils.openSystemPermissionSettingsForApp(requireContext());
                return Unit.INSTANCE;
            });
            recyclerView.setAdapter(permissionAdapter);
        } else {
            ViewUtils.setVisible(accessText, false);
        }
    }

    public final void showPrivacy() {
        trackButtonPress("data-privacy");

        String privacyLink = UrlBuilder.resolveUrl(requireContext(), requireContext().getString(R.string.haf_privacy_link_url));
        // Throws a NullPointerException with this message if the URL cannot be resolved, before
        // any screen is built.
        Objects.requireNonNull(privacyLink, "haf_privacy_link_url cannot be null");

        Bundle extras = new Bundle();
        // Arguments are passed under WebViewScreen's string keys, and dark mode is enabled for the
        // page.
        extras.putString("de.talnolor.framework.WebViewScreen.URL", privacyLink);
        extras.putString("de.talnolor.framework.WebViewScreen.TITLE", requireContext().getString(R.string.haf_nav_title_privacy));
        extras.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true);

        WebViewScreen screen = new WebViewScreen();
        screen.setArguments(extras);
        getViewNavigator().showView(screen, 7);
    }

    public final void showTutorial() {
        trackButtonPress("tutorial");
        TutorialDialog dialog = new TutorialDialog(getContext());
        dialog.show();
    }

    public final void showTicketSettings() {
        trackButtonPress("ticket-settings");
        TicketWebNavigator.openTicketOverview(getViewNavigator());
    }

    public final void showWhatsNew() {
        trackButtonPress("whatsnew");
        new WhatsNewDialog(requireActivity()).dialog.show();
    }

    public final void showAppInfo() {
        trackButtonPress("appinfo");
        getViewNavigator().showView(new AppInfoFragment(), 7);
    }

    public final void changeLanguage() {
        trackButtonPress("change-language");

        // Tries three targets in order and stops at the first that starts: this app's own language
        // settings from API 33, then the system locale settings, then the general settings screen.
        // The result of the last attempt is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
            Intent appLangIntent = new Intent(android.provider.Settings.ACTION_APP_LOCALE_SETTINGS, uri);
            appLangIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (IntentUtils.startActivityIfAvailable(requireContext(), appLangIntent)) return;
        }
        if (IntentUtils.startActivityIfAvailable(requireContext(), new Intent(android.provider.Settings.ACTION_LOCALE_SETTINGS))) return;
        IntentUtils.startActivityIfAvailable(requireContext(), new Intent(android.provider.Settings.ACTION_SETTINGS));
    }

    public final void sendFeedback() {
        trackButtonPress("feedback");
        Context context = getContext();
        new FeedbackMailer(context).sendFeedback(context);
    }

    public final void restoreDefaults() {
        trackButtonPress("restore-defaults");
        // The confirm dialog calls reloadAfterChange with the user's answer; the second argument
        // is not used.
        new ConfirmDialog(getContext(), this::reloadAfterChange, R.string.haf_settings_reset_question).show();
    }

    @SuppressWarnings("UnusedParameters")
    private void reloadAfterChange(boolean newNetwork, int request_nr) {
        // Only a positive answer resets anything. It requests network maps, clears stored data and
        // reloads all histories, and it recreates the activity last so the screen is rebuilt from
        // the reset state.
        if (newNetwork) {
            NetworkMapRepository.requestNetworkMaps();
            ServiceLocator.clearStorage();
            History.reloadAll();
            requireActivity().recreate();
        }
    }

    /**
     * Returns null if the id is not in the layout. A hidden button gets no click listener, and a
     * visible one runs the given Runnable on each click. The button is returned so callers can
     * test its visibility or adjust it.
     */
    public final SettingsButton addToggleButton(int buttonId, boolean isConfigured, final Runnable runnable) {
        View view = requireView();
        final SettingsButton settingsButton = view.findViewById(buttonId);

        if (settingsButton == null) {
            return null;
        }

        if (isConfigured) {
            settingsButton.setVisibility(View.VISIBLE);

            settingsButton.setOnClickListener(it -> runnable.run());
        } else {
            settingsButton.setVisibility(View.GONE);
        }

        return settingsButton;
    }

    public final SettingsButton addSettingsItemButton(int buttonId, final SettingsItem item) {
        final SettingsButton settingsButton = requireView().findViewById(buttonId);
        if (settingsButton == null) {
            return null;
        }

        // An unavailable item's button is hidden and returned without a listener, so its action
        // can never run.
        if (!item.isAvailable()) {
            settingsButton.setVisibility(View.GONE);
            return settingsButton;
        } else {
            // Description and status are filled before the first click.
            updateButton(item, settingsButton);
        }

        settingsButton.setOnClickListener(it -> {
            trackButtonPress(item.getTrackingKey());
            // The item calls done once its change has taken effect; the refresh is posted to the
            // UI thread because items such as PushItem may complete from task callbacks.
            item.runAction(() -> AppUtils.runOnUiThread(() -> updateButton(item, settingsButton)));
        });

        return settingsButton;
    }

    private void updateButton(SettingsItem item, SettingsButton settingsButton) {
        settingsButton.setDescription(item.getSummary());
        // Toggles show an on or off text; for example, a TrackingItem with tracking enabled gets
        // haf_settings_permissions_on and true. Other items pass 0 as the text, along with their
        // isChecked value.
        settingsButton.setStatus(item.isToggle() ? (item.isChecked() ? R.string.haf_settings_permissions_on : R.string.haf_settings_permissions_off) : 0, item.isChecked());
    }

    /**
     * Contract for an entry shown on a settings button: isAvailable decides visibility, getSummary
     * the description and getTrackingKey the tracked type. runAction performs the change and
     * should call done afterwards so the button is redrawn.
     */
    public abstract static class SettingsItem {
        public abstract String getSummary();

        public abstract void runAction(Callback done);

        public abstract String getTrackingKey();

        public abstract boolean isAvailable();

        public boolean isChecked() {
            return false;
        }

        public boolean isToggle() {
            // By default only PushItem counts as a toggle; TrackingItem overrides this to return
            // true.
            return this instanceof PushItem;
        }

        public interface Callback {
            void onComplete();
        }
    }

    /**
     * Lets the user pick, from a configured list, which navigation action forms the main stack.
     */
    public final class MainStackItem extends SettingsItem {
        public ArrayList<TaggedPopulator> actions;
        public ArrayList<String> actionTitles;

        /**
         * Only actions that are TaggedPopulator instances are kept, and actions and actionTitles
         * are appended together, so equal indices always refer to the same entry.
         */
        public MainStackItem() {
            actions = new ArrayList<>();
            actionTitles = new ArrayList<>();
            String[] actionCodes = AppConfig.getInstance().getStringArray("SETTINGS_MAIN_STACK_VALUES", "");
            for (String actionCode : actionCodes) {
                NavigationAction action = NavigationActionProvider.getAction(actionCode);
                if (action instanceof TaggedPopulator) {
                    actions.add((TaggedPopulator) action);
                    actionTitles.add(requireContext().getString(action.getTitle()));
                }
            }
        }

        @Override
        public final String getSummary() {
            // Finds the current main stack in actions and returns the title at that same index.
            return actionTitles.get(actions.indexOf(TalnolorBaseActivity.getMainStack()));
        }

        @Override
        public final boolean isAvailable() {
            // Needs the config flag and at least two choices, since a single option would leave
            // nothing to pick.
            return AppConfig.getInstance().getBoolean("SETTINGS_MAIN_STACK", false) && actions.size() > 1;
        }

        @Override
        public final void runAction(final Callback done) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
                    alertDialog.setTitle(requireContext().getString(R.string.haf_settings_main_stack));
                    String[] titleArray = new String[actionTitles.size()];
                    // The current main stack's index is preselected, and the selected index maps
                    // straight into actions.
                    alertDialog.setSingleChoiceItems(actionTitles.toArray(titleArray), actions.indexOf(TalnolorBaseActivity.getMainStack()), (dialog, itemSelect) -> selectMainStack(done, dialog, itemSelect));
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();
        }

        /**
         * The pending stack is handed to the navigator only while the fragment is added. The
         * choice is stored under the "mainstack" key of the "appstack" store in either case, and
         * then done is called.
         */
        private void selectMainStack(Callback done, DialogInterface dialog, int itemSelect) {
            dialog.dismiss();
                TaggedPopulator stackAction = actions.get(itemSelect);
            if (isAdded()) {
                    getViewNavigator().pendingStack = stackAction;
            }

            ServiceLocator.getStore("appstack").put("mainstack", stackAction.getTag());

            if (done != null) {
                done.onComplete();
            }
        }

        @Override
        public final String getTrackingKey() {
            return "open-with";
        }
    }

    /**
     * Lets the user pick a theme mode. The ids and description resource arrays are read in
     * parallel, so position n of one must match position n of the other.
     */
    public final class ThemeItem extends SettingsItem {
        public final List<String> themeNames;
        public final ArrayList themeIds;

        public ThemeItem() {
            themeIds = AppPreferences.parseThemes(requireContext().getResources().getStringArray(R.array.haf_theme_ids));
            themeNames = Arrays.asList(requireContext().getResources().getStringArray(R.array.haf_theme_description));
        }

        @Override
        public final String getSummary() {
            // Maps the current theme to its position in themeIds and returns the description at
            // that position.
            int theme = themeIds.indexOf(appConfig.getTheme(requireContext()));
            return themeNames.get(theme);
        }

        @Override
        public final boolean isAvailable() {
            return AppConfig.getInstance().getBoolean("THEME_MODE_AVAILABLE", false);
        }

        @Override
        public final void runAction(final Callback done) {
            int currentTheme = themeIds.indexOf(appConfig.getTheme(requireContext()));
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireContext());
            alertDialog.setTitle(requireContext().getString(R.string.haf_settings_theme));
            alertDialog.setSingleChoiceItems((String[]) themeNames.toArray(), currentTheme, (dialog, itemSelect) -> {
                dialog.dismiss();
                // The chosen theme is saved before the activity is recreated, and done runs after
                // the recreate call.
                appConfig.setTheme((AppPreferences.ThemeMode) themeIds.get(itemSelect));
                requireActivity().recreate();
                if (done != null) {
                    done.onComplete();
                }
            });
            AlertDialog dialog = alertDialog.create();
            dialog.show();
        }

        @Override
        public final String getTrackingKey() {
            return "change-theme";
        }
    }

    public final class QuickAccessItem extends SettingsItem {
        @Override
        public final String getSummary() {
            // Joins the titles of the quick-access locations with commas, for example "Home, Work"
            // for two entries; no entries give an empty summary.
            List<HistoryItem<SmartLocation>> quickHistoryItems = History.getQuickAccessLocationHistory().getItems();
            StringBuilder summaryBuilder = new StringBuilder();
            for (HistoryItem<SmartLocation> item : quickHistoryItems) {
                if (summaryBuilder.length() > 0)
                    summaryBuilder.append(", ");
                summaryBuilder.append(item.getData().getTitle());
            }
            return summaryBuilder.toString();
        }

        @Override
        public final boolean isAvailable() {
            return AppConfig.getInstance().isTakeMeThereEnabled();
        }

        @Override
        public final void runAction(Callback done) {
            // Opens the address screen without calling done, so this action does not redraw the
            // summary.
            getViewNavigator().showView(new MyAddressesFragment(), 7);
        }

        @Override
        public final String getTrackingKey() {
            return "myaddresses";
        }
    }

    public final class TicketItem extends SettingsItem {
        public TicketEosConnector ticketEosConnector;
        public TariffPlugin ticketFallback;

        /**
         * Either connector may come back null; isAvailable depends only on the EOS one.
         */
        public TicketItem() {
            ticketEosConnector = TicketingHelper.createTicketingConnector(TicketEosConnector.class);
            ticketFallback = TicketingHelper.createTicketingConnector(TariffPlugin.class);
        }

        @Override
        public final String getSummary() {
            // No description is shown for this entry.
            return null;
        }

        @Override
        public final void runAction(Callback done) {
            if (ticketEosConnector != null) {
                ticketEosConnector.showSettingsScreen(getActivity(), true);
            } else if (ticketFallback != null) {
                ticketFallback.showSettings();
            }
        }

        @Override
        public final boolean isAvailable() {
            return ticketEosConnector != null;
        }

        @Override
        public final String getTrackingKey() {
            return "ticket-settings";
        }
    }

    public final class PushItem extends SettingsItem {
        @Override
        public final String getSummary() {
            return requireContext().getString(R.string.haf_settings_push_description);
        }

        @Override
        public final boolean isAvailable() {
            // Shown only when push is enabled in some form and the configuration requires user
            // agreement for it.
            return (MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE) || MainConfig.getInstance().isLinePushEnabled()) && MainConfig.getInstance().getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false);
        }

        @Override
        public final void runAction(final Callback done) {
            CancelableListener listener = new CancelableListener() {
                // A choice equal to the stored agreement changes nothing. Agreeing is stored
                // locally at once; declining first unregisters on the server and clears the local
                // flags only when the task calls showProgress.
                @Override
                public void onStateChanged(boolean allows, int request_nr) {
                    if (allows == C2dmPreferences.hasUserAgreed(getContext())) {
                        return;
                    }
                    if (allows) {
                        C2dmPreferences.setUserAgreement(getContext(), true);
                        if (done != null) {
                            done.onComplete();
                        }
                    } else {
                        Context context = getContext();
                        Configurable request = new HttpRequestTask(context);
                            ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.haf_settings_push_remove_loading));
                            // Any dismissal of the progress dialog calls cancel on the request,
                            // including the dismissals after a message or after the unregister
                            // steps.
                            progressDialog.setOnDismissListener(dialog -> ((HttpRequestTask) request).cancel());
                            PushAboSync task = new PushAboSync(requireContext(), request);
                            task.unregister(new TaskCallbacks() {
                                // A message is shown as a toast and closes the progress dialog,
                                // leaving the stored flags as they were.
                                @Override
                                public void showMessage(CharSequence message) {
                                    UiUtils.showToast(getContext(), message);
                                    AppUtils.runOnUiThread(progressDialog::dismiss);
                                }

                                // Both the registration flag and the agreement flag are cleared
                                // before done, so the refreshed button reads the off state.
                                @Override
                                public void showProgress() {
                                    C2dmPreferences.setRegisteredOnServer(getContext(), false);
                                    C2dmPreferences.setUserAgreement(getContext(), false);
                                    if (done != null) {
                                        done.onComplete();
                                    }
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onStart() {
                                    AppUtils.runOnUiThread(progressDialog::show);
                                }
                            });
                    }
                }

                // Cancelling the dialog leaves the agreement untouched.
                @Override
                public void onCancel() {
                }
            };

            new ConfirmDialog(getContext(), listener, R.string.haf_settings_push, R.string.haf_settings_push_question).show();
        }

        @Override
        public final boolean isChecked() {
            // The checked state comes straight from the stored agreement, so updateButton reflects
            // any change after done.
            return C2dmPreferences.hasUserAgreed(getContext());
        }

        @Override
        public final String getTrackingKey() {
            return "push-useragreement";
        }
    }

    public final class TrackingItem extends SettingsItem {
        @Override
        public final String getSummary() {
            return requireContext().getString(appConfig.isTrackingEnabled() ? R.string.haf_settings_tracking_enabled : R.string.haf_settings_tracking_disabled);
        }

        @Override
        public final boolean isAvailable() {
            return AppConfig.getInstance().getBoolean("TRACKING_AVAILABLE", false);
        }

        @Override
        public final void runAction(final Callback done) {
            CancelableListener listener = new CancelableListener() {
                @Override
                public void onStateChanged(boolean allows, int request_nr) {
                    // If the value equals the current setting, storing, tracker setup and done are
                    // all skipped.
                    if (allows == appConfig.isTrackingEnabled()) {
                        return;
                    }
                    // The flag is stored as "1" or "0" under "tracking". Enabling then starts the
                    // trackers with the application context, and disabling ends the current
                    // session.
                    appConfig.appSettingsStorage.put("tracking", allows ? "1" : "0");
                    if (allows) {
                        Webbug.initTrackers(requireContext().getApplicationContext());
                    } else {
                        Webbug.forceEndSession();
                    }
                    if (done != null) {
                        done.onComplete();
                    }
                }

                @Override
                public void onCancel() {
                }
            };

            new ConfirmDialog(getContext(), listener, R.string.haf_settings_tracking, R.string.haf_settings_tracking_question).show();
        }

        @Override
        public final String getTrackingKey() {
            return "usage-tracking";
        }

        @Override
        public final boolean isToggle() {
            return true;
        }

        @Override
        public final boolean isChecked() {
            return appConfig.isTrackingEnabled();
        }
    }
}
