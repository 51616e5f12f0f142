package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.android.R;
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.data.Location;
import de.talnolor.tooltip.TooltipItem;
import de.talnolor.tooltip.TooltipManager;
import de.talnolor.trm.TrmBannerPosition;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.trm.TrmService;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.MemoryLeakFragmentCounter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * Base screen that can be shown embedded or as a dialog. It collects menu actions, tooltips, an
 * optional back handler and TRM banner requests for its hosting activity.
 */
public class BaseScreenFragment extends DialogFragment {
    /**
     * Menu entries in insertion order. MenuActionProvider adds them to the activity menu in this
     * same order each time the menu is rebuilt.
     */
    public final Vector<MenuAction> menuActions = new Vector<>();

    public boolean defaultMenuActionsShown = false;

    public BaseScreenFragment parentView;

    public BaseScreenFragment belongingTalnolorViewContainer = null;

    private TooltipManager tooltipBuilder;
    public String title; // Titel dieser View.

    /**
     * Flag to indicate that this view is shown as a dialog.
     * When this flag is true, the view is added without a back stack entry.
     */
    public boolean showsDialog = false;

    @Nullable
    public ActivityResultLauncher<String[]> permissionsRequest;

    public boolean dialogFunctionalityDisabled;
    public OnGlobalLayoutListener layoutListener;
    /**
     * Work queued by runWhenReady while no context is attached. It is drained first-in first-out
     * in onAttach.
     */
    public final LinkedList<Runnable> pendingActions = new LinkedList<>();
    public final BackPressCallback backCallback = new BackPressCallback();

    public BaseScreenFragment() {
        super();
        // Retained across configuration changes, so fields such as menuActions, title and
        // pendingActions keep their values when the activity is recreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    /**
     * Resets the Tooltip position explicitly, e.g. on configuration changes.
     */
    private void resetTooltip() {
        TooltipManager builder = tooltipBuilder;
        if (builder != null) {
            builder.dismissCurrent();
            builder.showNextTooltip();
        }
    }

    /**
     * Legt den übergeordneten View-Container fest, zu dem diese View gehört.
     *
     * @param talnolorViewContainer - der übergeordnete View-Container, zu dem diese View gehört.
     */
    public void setBelongingTalnolorViewContainer(BaseScreenFragment talnolorViewContainer) {
        belongingTalnolorViewContainer = talnolorViewContainer;
    }

    /**
     * Indicates whether the BottomNavigation should be visible when this screen is shown
     *
     * @return true to show the BottomNavigation
     */
    public boolean supportsBottomNavigation() {
        return true;
    }

    /**
     * Indicates whether the NavigationBanner should be visible when this screen is shown
     *
     * @return true to show the NavigationBanner
     */
    public boolean supportsNavigationBanner() {
        return true;
    }

    /**
     * Indicates whether the navigation drawer shall be usable when displaying this view
     *
     * @return true to allow the navigation drawer, false otherwise
     */
    public boolean supportsNavigationDrawer() {
        return true;
    }

    /**
     * Indicates whether this view hides the app bar when it is visible.
     *
     * @return true if this view hides the app bar when it is visible, false otherwise
     */
    public boolean hidesAppBarOnShow() {
        return false;
    }

    /**
     * Adds a menu entry to this view.
     *
     * @param menuAction - der Menu-Eintrag
     */
    public MenuAction addMenuAction(MenuAction menuAction) {
        // An action equal to an existing entry replaces it at the same position instead of being
        // added twice, so re-adding an action keeps its place in the menu.
        int i = this.menuActions.indexOf(menuAction);
        if (i >= 0) {
            this.menuActions.set(i, menuAction);
        } else {
            this.menuActions.add(menuAction);
        }
        // The menu is rebuilt through the UI thread, and only if an activity is attached at that
        // moment.
        invalidateMenuOnUiThread();
        return menuAction;
    }

    /**
     * Indicates whether this views provides an internal back stack for its functionality.
     *
     * @return true if this view has an internal back stack
     */
    public boolean hasInternalBackStates() {
        return false;
    }

    /**
     * Adds simple menu action (action/overflow) to this view, which executes an runnable when run.
     * The caller must pass a String resource with the action title.
     *
     * @return The added MenuAction instance
     */
    public SimpleMenuAction addSimpleMenuAction(@StringRes int title, int iconResId,
            int whenRoom, Runnable r) {
        SimpleMenuAction action = new SimpleMenuAction(r, title);
        action.setTitleResId(title);
        action.setIconResId(iconResId);
        action.setPriority(whenRoom);
        addMenuAction(action);
        return action;
    }

    /**
     * Adds simple menu action (action/overflow) to this view, which executes an runnable when run.
     * The caller must pass a String resource with the action title.
     *
     * @return The added MenuAction instance
     */
    public SimpleMenuAction addSimpleMenuAction(@StringRes int title, int whenRoom, Runnable r) {
        return addSimpleMenuAction(title, 0, whenRoom, r);
    }

    /**
     * Füge dieser View eine untergeordnete View hinzu.
     *
     * @param subView - die Sub-View
     */
    public void attachSubView(BaseScreenFragment subView) {
        subView.parentView = this;
    }

    /**
     * Deferred until a context exists, because registration needs the activity's back dispatcher.
     * The callback only becomes enabled if a handler is set and the fragment is resumed.
     */
    public final void setBackHandler(BackHandler handler) {
        runWhenReady(() -> {
            backCallback.setHandler(backCallback, handler);
            backCallback.updateEnabled();
            requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
        });
    }

    public final void enableDefaultMenuActions() {
        this.defaultMenuActionsShown = true;
    }

    /**
     * Entfernt eine untergeordnete View.
     * Analog zu attachSubView(...).
     *
     * @param subView - die Sub-View
     */
    public void detachSubView(BaseScreenFragment subView) {
        subView.parentView = null;
    }

    /**
     * Disables the dialog functionality of this view.
     */
    public void disableDialogFunctionality() {
        dialogFunctionalityDisabled = true;
    }

    /**
     * Stellt dieser View ihren Titel dauerhaft bereit.
     *
     * @param title - Titel für die View.
     */
    public void setTitle(String title) {
        this.title = title;
        // The title is also pushed to the owning container, so it is shown there. That container
        // forwards it further up if it belongs to one itself.
        if (getBelongingTalnolorViewContainer() != null) {
            getBelongingTalnolorViewContainer().setTitle(title);
        }
    }

    /** Shows the app's name as this screen's title. */
    public void showDefaultTitle() {
        setTitle(R.string.haf_app_name);
    }

    public void setTitle(@StringRes int title) {
        // Resolving the resource needs a context. Before attach, the call is queued and runs in
        // onAttach.
        runWhenReady(() -> setTitle(requireContext().getString(title)));
    }

    /**
     * Ermöglicht dieser View, JEDERZEIT ihren Titel anzugeben für den Fall, dass dieser nicht gesetzt werden konnte.
     *
     * @return Titel für die View oder null, falls nicht gesetzt
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Indicates whether this view is shown as a dialog
     *
     * @return true if this view is shown as a dialog, else false
     */
    @Override
    public boolean getShowsDialog() {
        return showsDialog;
    }

    /**
     * Method to inform the view that it's being used as dialog
     *
     * @param show true if it is used as a dialog
     */
    @Override
    public void setShowsDialog(boolean show) {
        this.showsDialog = show;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        show(manager.beginTransaction(), tag);
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Marking the fragment as a dialog and adding it without a back stack entry follows the
        // showsDialog contract. Committing with state loss allows showing after state was saved,
        // but the transaction can then be lost on restore.
        showsDialog = true;
        transaction.disallowAddToBackStack();
        transaction.add(this, tag);
        return transaction.commitAllowingStateLoss();
    }

    public void removeMenuAction(MenuAction menuAction) {
        if (menuAction != null) {
            this.menuActions.removeElement(menuAction);
            invalidateMenuOnUiThread();
        }
    }

    public boolean hasDefaultMenuActions() {
        return defaultMenuActionsShown;
    }

    public final void invalidateMenuOnUiThread() {
        AppUtils.runOnUiThread(() -> {
            // The fragment may have been detached by the time the posted runnable runs.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        });
    }

    @Nullable
    public ActivityResultLauncher<String[]> getPermissionsRequest() {
        return permissionsRequest;
    }

    public void onPermissionsResult(Map<String, Boolean> result) {
        // do nothing by default (can be overwritten)
    }

    @Nullable
    public BaseScreenFragment getParentView() {
        return this.parentView;
    }

    public BaseScreenFragment getBelongingTalnolorViewContainer() {
        return belongingTalnolorViewContainer;
    }

    public final ScreenNavigator2 getViewNavigator() {
        // Throws IllegalStateException when detached, and UnsupportedOperationException unless the
        // activity implements SourceProvider.
        FragmentActivity activity = requireActivity();
        if (activity instanceof SourceProvider) {
            return ((SourceProvider) activity).getSource();
        }
        throw new UnsupportedOperationException("the activity does not support view navigation");
    }

    /**
     * Default-Implementierung, die null zurückliefert, s.d. für diese View keine TRM-Banner
     * angezeigt werden.
     *
     * @return eine LocationSelection oder null
     */
    public LocationSelection getTrmRequest() {
        return null;
    }

    /**
     * Dispatcher für TRM-Requests.
     */
    public final void requestTrmBanners() {
        // Screens inside a container never request banners themselves. Banners are also skipped
        // when the parent screen has its own TRM request, so the parent's banners stay in place.
        if (getBelongingTalnolorViewContainer() != null) {
            return;
        }

        final FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        if (parentView != null && parentView.getTrmRequest() != null) {
            return;
        }
        final LocationSelection trmRequest = getTrmRequest();
        if (trmRequest != null) {
            // Posted to the UI thread because showTrmBanners touches views.
            AppUtils.runOnUiThread(() -> showTrmBanners(ctx, trmRequest));
        }
    }

    /**
     * Wrapper für {@link #hideTrmContainers(FragmentActivity, LocationSelection)}.
     */
    public final void hideTrmBannersIfNeeded() {
        final FragmentActivity ctx = getActivity();
        if (ctx == null) {
            return;
        }
        final LocationSelection trmRequest = getTrmRequest();
        if (trmRequest != null) {
            AppUtils.runOnUiThread(() -> hideTrmContainers(ctx, trmRequest));
        }
    }

    /**
     * Hides the currently visible TRM containers and views.
     * Needs to be executed on UI thread.
     *
     * @param ctx     the FragmentActivity we are in
     * @param request the TRM "request" to check for
     */
    public static void hideTrmContainers(FragmentActivity ctx, LocationSelection request) {
        TrmService trmService = TrmManager.service;
        // Hides only when the banners on display belong to this request's index, so another
        // screen's banners are left untouched.
        if (request.index != TrmManager.bannerIndex) {
            return;
        }
        ctx.findViewById(R.id.trm_main_container_top).setVisibility(View.GONE);
        ctx.findViewById(R.id.trm_main_container_bottom).setVisibility(View.GONE);
    }

    /**
     * Shows TRM messages for the given TRM request.
     * Needs to be executed on a UI thread.
     *
     * @param ctx     the FragmentActivity we are in
     * @param request the TRM "request" to check for
     */
    public static void showTrmBanners(FragmentActivity ctx, LocationSelection request) {
        TrmService trmService = TrmManager.service;
        // Banners reload when the screen index differs from the last one shown. At index 2 they
        // also reload when TrmManager.visible is set or when the geo point differs from the last
        // one. An index-2 request without a location or geo point keeps the old banners.
        boolean paramChanged = request.index != TrmManager.bannerIndex;
        if (TrmManager.bannerIndex == 2 && 2 == request.index) {
            if (TrmManager.visible) {
                paramChanged = true;
            } else if (request.location != null && request.location.getGeoPoint() != null) {
                paramChanged = !request.location.getGeoPoint()
                        .equals(TrmManager.lastLocation);
            }
        }
        if (paramChanged) {
            // The index, and the location for index 2, are stored so the next call can compare
            // against them.
            TrmManager.bannerIndex = request.index;
            if (2 == TrmManager.bannerIndex && request.location != null) {
                TrmManager.lastLocation = request.location.getGeoPoint();
            }
            // Positions are looked up as screenName plus "_TOP", "_BOTTOM" and "_POP". valueOf
            // throws IllegalArgumentException if no such constant exists.
            String screenName = ScreenNameMapper.toName(request.index);
            TrmLocationType type = request.type;
            Location location = request.location;

            //get the View where the Banners will be added
            ViewGroup bannerBackBottom = ctx.findViewById(R.id.trm_main_banner_placeholder_top);
            ViewGroup bannerBackTop = ctx.findViewById(R.id.trm_main_banner_placeholder_bottom);
            TrmService service = TrmManager.service;
            // The top placeholder receives the _TOP banner and the bottom placeholder the _BOTTOM
            // banner.
            service.addBanner(ctx, bannerBackBottom,
                    TrmBannerPosition.valueOf(screenName + "_TOP"), type, location);
            service.addBanner(ctx, bannerBackTop,
                    TrmBannerPosition.valueOf(screenName + "_BOTTOM"), type, location);
            service.showPopup(ctx,
                    TrmBannerPosition.valueOf(screenName + "_POP"), type, location);
        }

        //clear the TempParams and reset the visibility;
        TrmService service = TrmManager.service;
        // This runs on every call, even when nothing changed: temp params are cleared, the visible
        // flag is reset, and both containers are shown again.
        service.clearTempParams();
        TrmManager.visible = false;

        ctx.findViewById(R.id.trm_main_container_top).setVisibility(View.VISIBLE);
        ctx.findViewById(R.id.trm_main_container_bottom).setVisibility(View.VISIBLE);
    }

    /**
     * Registers the tooltip of the given menu action, unless a tooltip with its key is already known.
     *
     * @param action the menu action whose tooltip is registered
     */
    public final void registerTooltip(ShowEmergencyMenuAction action) {
        String tooltipKey = action.getTooltipKey();
        // Only actions that may appear in the app bar and carry a key get a tooltip, and a key
        // already present is not added a second time.
        if (action.getShowAsActionIfRoom() && tooltipKey != null) {
            // Null when the activity is not a TooltipProvider; no tooltip is registered then.
            TooltipManager builder = getTooltipBuilder();
            if (builder != null) {
                Iterator<TooltipItem> iterator = builder.queue.iterator();
                boolean registered = false;
                while (iterator.hasNext()) {
                    if (tooltipKey.equals(iterator.next().key)) {
                        registered = true;
                        break;
                    }
                }
                if (!registered) {
                    builder.addTooltip(action.getItemId(), tooltipKey);
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Launchers must be registered before the fragment is created, which onAttach satisfies.
        // Results go to onPermissionsResult.
        permissionsRequest = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionsResult
        );

        if (showsDialog) {
            requireActivity().getOnBackPressedDispatcher().addCallback(this, new BackPressCallback2(this));
        }

        if (backCallback.handler != null) {
            backCallback.remove();
            requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
        }

        // A context now exists, so queued actions run in the order they were queued. Actions
        // queued from inside the loop run immediately instead of being queued.
        Runnable entry;
        while ((entry = pendingActions.poll()) != null) {
            entry.run();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        tooltipBuilder = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so the tooltip reset runs after this callback returns rather than during it.
        new Handler(Looper.getMainLooper()).post(this::resetTooltip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework flag is cleared via super, because the overridden setter only sets the
        // local field.
        if (dialogFunctionalityDisabled) {
            super.setShowsDialog(false);
        }

        // TRM-Banner nacharbeiten
        requestTrmBanners();
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return createDialog(savedInstanceState);
    }

    /**
     * Create a dialog to show on this. Per default, the title will be set to the title of this
     * view.
     *
     * @param savedInstanceState The last saved instance state of the Fragment, or null if this
     *                           is a freshly created Fragment.
     * @return Return a new Dialog instance to be displayed by the Fragment.
     */
    public Dialog createDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Null if no title was set.
        dialog.setTitle(getTitle());

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // TRM-Banner nacharbeiten
        hideTrmBannersIfNeeded();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tooltips abmelden
        View currentView = getView();
        // The listener is removed in case it has not fired yet, and tooltips are cleared so none
        // stay visible while paused. Disabling the back callback passes back presses on while not
        // resumed.
        if (currentView != null && layoutListener != null) {
            currentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        TooltipManager builder = getTooltipBuilder();
        if (builder != null) {
            builder.clearAll();
        }
        backCallback.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        final View view = getView();
        // The listener shows the next tooltip after the first layout pass and then removes itself,
        // so it fires once per resume.
        if (view != null) {
            // Tooltips anmelden
            layoutListener = new OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (tooltipBuilder != null) {
                        tooltipBuilder.showNextTooltip();
                    }

                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        // Re-enables the back callback only if a handler exists and isResumed is true.
        backCallback.updateEnabled();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Each rebuild reads menuActions as they are at that moment.
        new MenuActionProvider().onCreateMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        return new MenuActionProvider().onMenuItemSelected(item);
    }

    public <T extends ViewModel> T provideGlobalScopedAndroidViewModel(
            @NonNull Class<T> modelClass, @Nullable String key) {
        // The ViewModel comes from the store that ViewModelResolver.scopedStore returns for this
        // activity, fragment and key.
        return new ViewModelProvider(
                ViewModelResolver.scopedStore((ComponentActivity) requireActivity(), this, key),
                new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())
        ).get(modelClass);
    }

    public TooltipManager getTooltipBuilder() {
        Activity activity = getActivity();
        Window window = null;

        boolean isTooltipProvider = activity instanceof TooltipProvider;
        if (isTooltipProvider) {
            window = activity.getWindow();
        }

        // Created lazily and once per attached activity, and only when the activity is a TooltipProvider with a
        // window. Otherwise the cached value is returned, which may be null.
        if (tooltipBuilder == null && isTooltipProvider && window != null) {
            TooltipProvider provider = (TooltipProvider) activity;
            tooltipBuilder = provider.createTooltip(window);
        }
        return tooltipBuilder;
    }

    /**
     * Handler for back actions received by this view.
     */
    public interface BackHandler {

        /**
         * Handles a back action.
         * If false is returned, the back action is passed on to the activity.
         *
         * @return true if the back action was handled, false to pass it on.
         */
        boolean run();
    }

    /**
     * Starts disabled and is enabled only while a handler is set and the fragment is resumed.
     */
    public final class BackPressCallback extends OnBackPressedCallback {
        /**
         * Handler to be executed when a back action is received.
         */
        public BackHandler handler = null;

        /**
         * Installs a handler when a back action is received.
         *
         * @param run the handler that will be called when a back action is received.
         */
        public static void setHandler(BackPressCallback self, BackHandler run) {
            self.handler = run;
        }

        public BackPressCallback() {
            super(false /* disabled initially */);
        }

        @Override
        public void handleOnBackPressed() {
            // When the handler declines, the callback disables itself and re-dispatches, so the
            // next callback or the activity handles back. It stays disabled until updateEnabled
            // runs again, for example in onResume.
            if (handler != null && !handler.run()) {
                setEnabled(false);
                requireActivity().getOnBackPressedDispatcher().onBackPressed();
            }
        }

        public void updateEnabled() {
            setEnabled(handler != null && isResumed());
        }
    }

    public final void runWhenReady(Runnable runnable) {
        // Runs at once when a context exists; otherwise it is queued for onAttach.
        if (getContext() == null) {
            pendingActions.add(runnable);
        } else {
            runnable.run();
        }
    }

    public final void handleBackAction() {
        requireActivity().onBackPressed();
    }

    public final class MenuActionProvider {

        public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
            // Menu items are added in list order, and selection is resolved against the same list.
            for (MenuAction action : menuActions) {
                action.addToMenu(menu);
            }
        }

        public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
            return MenuAction.runSelectedAction(menuActions, menuItem);
        }
    }
}
