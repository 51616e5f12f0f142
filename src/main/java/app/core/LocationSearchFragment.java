/*
 * Location search screen. onAttach reads the options and the mandatory result target from the
 * arguments and creates the list adapter. onCreateView builds a search hub whose live results,
 * status text and loading flag feed that adapter, and it places the text input either in the
 * action bar or on screen. Each text change is forwarded to the hub and refreshes the clear and
 * voice buttons. A pick, free text or Back sends a result bundle through FragmentResultManager
 * under the target's resultKey. Lifecycle hooks start and stop position requests that feed the hub
 * and the adapter's origin, and add or remove permission and start/target notices.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.location.LocationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import de.talnolor.android.R;
import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.history.HistoryUpdate;
import de.talnolor.data.request.CancelableTask;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.AsyncKt;
import de.talnolor.utils.ContactPermissionUtils;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.material.SnackbarUtils;

import java.io.Serializable;
import java.util.Map;

import kotlin.Unit;

public class LocationSearchFragment extends BaseScreenFragment {

    /**
     * Minimum text length above which the clear button is enabled.
     */
    public static final int ZERO = 0;

    /**
     * Created once in onAttach and kept when the view is recreated, so notices and listener
     * survive.
     */
    public LocationSearchAdapter2 adapter;
    public EditText inputField;

    /**
     * Rebuilt by setupViewModel on every onCreateView, with observers tied to the current view
     * lifecycle.
     */
    public LocationSourceHub viewModel;
    /**
     * Pending last-known-location lookup from startLocationDirection. It is canceled when a live
     * fix arrives or in onStop.
     */
    public CancelableTask currentTask;
    /**
     * Non-null only when the screen is shown as a dialog. It makes onCreateView put the input on
     * screen and lets onStart clear the window focus flags.
     */
    public Dialog dialog;

    /**
     * Target of every sendResult, supplying resultKey and resultId. onAttach throws if the
     * arguments hold anything else.
     */
    public StationTableProxyLocation resultCallback;

    public LocationSearchOptions config;

    /**
     * Read from ENABLE_INPUT_IN_ACTIONBAR in onAttach, then forced to false in dialog mode.
     */
    public boolean inputInActionBar;
    /**
     * The input view inflated for the action bar. onStart installs it as the custom view and
     * onStop hides it again.
     */
    public ViewGroup actionBarView;
    /**
     * Inflated once and reused. Later onCreateView calls detach it from its old parent and return
     * it again.
     */
    public ViewGroup rootView;

    public ImageButton clearButton;
    public ImageButton voiceButton;

    public View progressView;
    /**
     * Last value given to setLoading, read later by the delayed updateLoadingState.
     */
    public boolean loading;

    /**
     * bindId and locationRequest come from one startLocationDirection call and are released
     * together in onStop or before a new call.
     */
    public int bindId;
    public LocationServiceRequest locationRequest;
    /**
     * In-flight current-position lookup. It is canceled on pause and before a new one starts.
     */
    public CurrentPositionResolver positionResolver;
    /**
     * Revitalize task started by handleLocation, canceled in onDetach.
     */
    public AsyncTask<Unit, Unit, Location> geocodeTask;

    public ActivityResultLauncher<Void> resultLauncher;

    public LocationPermissionChecker permissionChecker;

    /**
     * Runs 100 ms after setLoading and reads the field at that moment, so after rapid toggles only
     * the latest value shows. The error line is hidden while loading.
     */
    private void updateLoadingState() {
        adapter.showError = !loading;
        adapter.notifyDataSetChanged();
        ViewUtils.setVisible(progressView, loading);
    }

    /**
     * Voice is updated first because updateClearButton decides from the voice button's visibility.
     * The null checks cover calls made before the input views are bound.
     */
    private void updateClearAndVoiceButtons() {
        if (inputField != null) {
            updateVoiceButton();
        }
        if (clearButton != null) {
            updateClearButton();
        }
    }

    /**
     * Updates the clear and voice buttons whenever the text of the input field changes.
     */
    public final class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Posted to the UI thread because the button state reads views.
            updateButtonsOnUiThread();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nothing
        }
    }

    public final class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change passes the full current text to the hub's onPositioningError and mirrors
            // it into adapter.searchText.
            String search = s.toString();
            viewModel.onPositioningError(search);
            adapter.searchText = search;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // nothing
        }
    }

    /**
     * Shows the location permission request at most once per store: the "shownpermissiondialog"
     * key is checked first. It only runs when suggestions and LOCATION_SEARCH_WITH_POSITION are
     * enabled.
     */
    public final void maybeShowPermissionDialog() {
        if (!config.suggestionsEnabled) {
            return;
        }

        KeyValueStore keyValueProvider = ServiceLocator.getStore("locationsearchscreenstore");
        if (keyValueProvider.get("shownpermissiondialog") != null) {
            return;
        }
        if (!AppConfig.getInstance().getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            return;
        }
        // The flag is written before the grant check, so a user who already has every permission
        // is never asked later either, even after revoking one.
        keyValueProvider.put("shownpermissiondialog", "1");
        if (permissionChecker.areAllPermissionsGranted()) {
            return;
        }

        PermissionRequestFlow permissionRequester = new PermissionRequestFlow(getPermissionsRequest(), permissionChecker, new LocationPermissionRationale(getContext()), granted -> {
            // nothing to do
        });
        permissionRequester.requestOnLifecycle(getViewLifecycleOwner());

    }

    /**
     * Always returns true, so every editor action is consumed and the keyboard hidden. A result is
     * sent only when free text is accepted and the action came from the IME (null event) or Enter.
     * Empty text sends a non-canceled result without a location.
     */
    public final class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            AppUtils.hideKeyboard(requireContext(), rootView);
            if (config.acceptFreeText && (event == null || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String text = inputField.getText().toString();
                Location location = null;
                if (text.length() != 0) {
                    Location.LocationBuilder builder = new Location.LocationBuilder(text);
                    // Free text is flagged toRefine because it is only a name, not a resolved
                    // place; for example "Main St" becomes such a location.
                    builder.toRefine = true;
                    location = builder.build();
                }
                sendResult(location, false);
                getViewNavigator().popBackStack((String) null);
            }
            return true;
        }
    }

    /**
     * Precondition: resultCallback is set. The location key is omitted when the location is null,
     * so receivers then see only the id and the canceled flag.
     */
    public final void sendResult(Location location, boolean canceled) {
        Bundle result = new Bundle();
        result.putSerializable("LocationSearch.ResultId", resultCallback.resultId);
        result.putBoolean("LocationSearch.Canceled", canceled);
        if (location != null) {
            ParcelUtilsKt.putLocation(result, "LocationSearch.ResultLocation", location);
        }
        FragmentResultManager.INSTANCE.dispatchResult(resultCallback.resultKey, result);
    }

    @Override
    public final void onPermissionsResult(Map<String, Boolean> permissions) {
        // An empty map leaves this true, so it counts as all permissions granted.
        boolean allPermissionsGranted = true;
        for (Boolean granted : permissions.values()) {
            if (!granted) {
                allPermissionsGranted = false;
                break;
            }
        }
        if (allPermissionsGranted && AppConfig.getInstance().getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            LocationService service = LocationServiceFactory.getLocationService(requireContext());
            // A one-shot request with a 10 s timeout; a found position goes to the hub through
            // PositionListener.
            service.requestLocation(new LocationServiceRequest(new PositionListener()).setTimeout(10000L));
        }
        if (positionResolver != null) {
            // The resolver is told about every outcome, including denials.
            positionResolver.onPermissionStateChange(permissions);
        }
    }

    public final void setupViewModel() {
        Context context = getContext();
        // External sources are only enabled while offline mode is off.
        boolean enableExternal = !AppPreferences.getInstance().isOfflineModeActive();
        MainConfig.getInstance().checkOfflineSearch();
        boolean enableMapSelection = config.isMapSelectionEnabled();
        String defaultSearchTerm = config.getDefaultSearchTerm();
        String externalLocationId = config.getExternalLocationId();
        boolean returnResultOnBack = config.isReturnResultOnBack();
        viewModel = new LocationSourceHub(context, enableExternal, enableMapSelection, defaultSearchTerm, externalLocationId, returnResultOnBack);
        viewModel.getResultsLive().observe(getViewLifecycleOwner(), adapter::setSuggestions);
        viewModel.getStatusText().observe(getViewLifecycleOwner(), adapter::setErrorMessage);
        // A null loading value counts as not loading.
        viewModel.getLoadingLive().observe(getViewLifecycleOwner(), isLoading -> setLoading(isLoading != null && isLoading));
        // onCreateView calls this before the view is inflated, so on first creation inputField is
        // null and the search starts from an empty string. Text equal to the preset is also
        // treated as empty.
        String inputStringWithoutDefaultSearchTerm = inputField != null ? inputField.getText().toString() : "";
        if (inputStringWithoutDefaultSearchTerm.equals(config.getPresetText())) {
            inputStringWithoutDefaultSearchTerm = "";
        }
        viewModel.onPositioningError(inputStringWithoutDefaultSearchTerm);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach because the Activity Result API requires registration before the
        // fragment is created. Recognised speech replaces the input text, which triggers a new
        // search.
        resultLauncher = registerForActivityResult(new SpeechSearchContract(), text -> {
            if (text != null) {
                inputField.setText(text);
            }
        });
        // The options may arrive as LocationSearchOptions or as a SearchProfile, with defaults
        // otherwise. Without an arguments bundle, both config and resultCallback stay null.
        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable("LocationSearchScreen.LocationSearchConfiguration");
            if (serializable instanceof LocationSearchOptions) {
                config = (LocationSearchOptions) serializable;
            } else if (serializable instanceof SearchProfile) {
                config = new LocationSearchOptions((SearchProfile) serializable);
            }

            if (config == null) {
                config = new LocationSearchOptions();
            }

            Serializable parameterCallback = getArguments().getSerializable("LocationSearch.LocationResult");
            if (parameterCallback instanceof StationTableProxyLocation) {
                resultCallback = (StationTableProxyLocation) parameterCallback;
            } else {
                throw new IllegalArgumentException("locationsearch did not receive a callback");
            }
        }

        // Built only once, so a re-attach keeps the existing adapter and its notices.
        if (adapter == null) {
            adapter = new LocationSearchAdapter2(context, config);
            adapter.listener = new AdapterCallback();
        }

        inputInActionBar = AppConfig.getInstance().getBoolean("ENABLE_INPUT_IN_ACTIONBAR", true);

        // Going back sends a canceled result with no location.
        setBackHandler(() -> {
            sendResult(null, true);
            return false;
        });

        // Set general result listener
        FragmentResultManager.INSTANCE.registerListener("locSearchInternal", this,
                (resultKey, bundle) -> {
                    Location location = ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation");
                    if (location != null) {
                        handleLocation(location);
                    }
                });

        // Camera-recognised text replaces the input with the cursor at its end, and the text
        // watchers start a search for it.
        FragmentResultManager.INSTANCE.registerListener("LocationSearchScreen.locationCameraInput", this,
                (resultKey, bundle) -> {
                    String result = bundle.getString("LocationCameraInputScreen.LocationResultText", "");
                    inputField.setText(result);
                    inputField.setSelection(result.length());
                });
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setupViewModel runs before inflation, so it sees the input field from the previous view,
        // or null on first creation.
        permissionChecker = new LocationPermissionChecker(requireContext());
        setupViewModel();
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_search, container, false);

            RecyclerView resultsView = rootView.findViewById(R.id.list_location_results);
            resultsView.setHasFixedSize(true);
            resultsView.setAdapter(adapter);
            resultsView.setOnTouchListener(new TouchHideKeyboardListener());

            if (dialog != null) {
                // Integer.MAX_VALUE as a minimum height makes the content as tall as the dialog
                // window allows.
                rootView.setMinimumHeight(Integer.MAX_VALUE);
                // A dialog shows the input inside the screen layout, not in the action bar.
                inputInActionBar = false;
            }
            {
                ViewGroup inputRoot = rootView;
                if (inputInActionBar) {
                    // Inflated without a parent because onStart attaches it to the action bar.
                    inputRoot = (ViewGroup) inflater.inflate(R.layout.haf_screen_location_search_input, null);
                    actionBarView = inputRoot;
                } else {
                    View locationInputStub = rootView.findViewById(R.id.stub_location_input);
                    // After its first inflate the stub is replaced in the hierarchy, so this check
                    // skips it on later passes.
                    if (locationInputStub instanceof ViewStub) {
                        ViewStub stub = (ViewStub) locationInputStub;
                        stub.setLayoutResource(R.layout.haf_screen_location_search_input);
                        stub.inflate();
                    }
                }

                // A second stub inside the input layout picks the app-bar or the on-screen edit
                // text variant.
                ViewStub stub = inputRoot.findViewById(R.id.stub_location_edittext);
                stub.setLayoutResource(
                        inputInActionBar
                                ? R.layout.haf_screen_location_search_edittext_appbar
                                : R.layout.haf_screen_location_search_edittext_onscreen
                );
                stub.inflate();
                inputField = inputRoot.findViewById(R.id.input_location_name);

                if (config.initialText != null) {
                    inputField.setText(config.initialText);
                    // The whole initial text is selected, so the first keystroke replaces it.
                    inputField.setSelection(0, config.initialText.length());
                }
                if (config.hint != null) {
                    inputField.setHint(config.hint);
                }
                // Watchers run in the order they were added: the search update first, then the
                // button refresh.
                inputField.addTextChangedListener(new InputTextWatcher());
                inputField.addTextChangedListener(new SearchTextWatcher());
                inputField.setOnEditorActionListener(new EditorActionListener());
                if (inputField != null) {
                    // GO when free text is accepted, otherwise SEARCH. EditorActionListener
                    // receives either action.
                    inputField.setImeOptions(
                            config.acceptFreeText ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_SEARCH
                    );
                }
                bindInputViews(inputRoot);
            }

            // The progress view is looked up in the screen layout first, then in the action bar
            // input.
            progressView = rootView.findViewById(R.id.progress_location_loading);
            if (progressView == null) {
                progressView = actionBarView.findViewById(R.id.progress_location_loading);
            }
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        if (config.hasLocationNotice()) {
            // Adds the start or target notice on each view creation.
            updateTargetItem(config.isTargetLocation());
        }

        return rootView;
    }

    /**
     * Hides the keyboard when the list is touched. Returning false leaves the touch unconsumed, so
     * scrolling still works.
     */
    public final class TouchHideKeyboardListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppUtils.hideKeyboard(requireContext(), rootView);
            return false;
        }
    }

    /**
     * Binds the clear and voice buttons of the input view and sets their click listeners.
     *
     * @param inputView the view group holding the edittext and the buttons for the input view
     */
    public final void bindInputViews(ViewGroup inputView) {
        // Both buttons are optional in the layouts, and a missing one is simply not wired.
        clearButton = inputView.findViewById(R.id.button_location_clear);
        if (clearButton != null) {
            clearButton.setOnClickListener(new ClearClickListener());
        }

        voiceButton = inputView.findViewById(R.id.button_location_voice);
        if (voiceButton != null) {
            voiceButton.setOnClickListener(this::launchVoiceInput);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (dialog != null && dialog.getWindow() != null) {
            // Clearing these flags lets the dialog window take focus and show the soft keyboard
            // for the input field.
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            );
        }

        if (inputInActionBar) {
            AppCompatActivity activity = (AppCompatActivity) requireActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (actionBar.getCustomView() != actionBarView) {
                    // A view can have only one parent, so it is detached from its former one
                    // before becoming the custom view.
                    if (actionBarView.getParent() != null) {
                        ((ViewGroup) actionBarView.getParent()).removeView(actionBarView);
                    }
                    actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                }
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }

        // Refreshes the buttons, since voice availability may have changed while the screen was
        // stopped.
        updateButtonsOnUiThread();

        if (inputField.isEnabled()) {
            AppUtils.showKeyboard(inputField);
        }

        startLocationDirection();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Reinstalls the same custom view if needed, then hides it and restores the title for the
        // next screen.
        if (inputInActionBar) {
            AppCompatActivity activity = (AppCompatActivity) requireActivity();
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                if (actionBar.getCustomView() != actionBarView) {
                    if (actionBarView.getParent() != null) {
                        ((ViewGroup) actionBarView.getParent()).removeView(actionBarView);
                    }
                    actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                }
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        // locationRequest is not cleared here; startLocationDirection cancels and releases the old
        // request again before binding a new one.
        if (locationRequest != null) {
            if (currentTask != null) {
                currentTask.cancel();
            }
            LocationService locationService = LocationServiceFactory.getLocationService(requireContext());
            locationService.cancelRequest(locationRequest);
            locationService.release(bindId);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(requireContext(), rootView);

        // Stops a running current-position lookup so it cannot open a dialog while the screen is
        // paused.
        if (positionResolver != null) {
            positionResolver.cancel();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Webbug.trackScreen(requireActivity(), "locationsearch-main");
        // Blank or whitespace-only input restarts the hub with an empty query.
        if (inputField.getText().toString().trim().length() == 0) {
            viewModel.onPositioningError("");
            adapter.searchText = "";
        }
        if (AppConfig.getInstance().getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            LocationService service = LocationServiceFactory.getLocationService(requireContext());
            // Requests one position on each resume, with a 10 s timeout; results go to the hub.
            service.requestLocation(new LocationServiceRequest(new PositionListener()).setTimeout(10000L));
        }

        maybeShowPermissionDialog();

        updateContactPermissionItem();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (geocodeTask != null) {
            geocodeTask.cancel(true);
        }
    }

    @Override
    public final Dialog createDialog(Bundle savedInstanceState) {
        dialog = super.createDialog(savedInstanceState);
        return dialog;
    }

    public final void updateContactPermissionItem() {
        ContactPermissionUtils.Companion companion = ContactPermissionUtils.Companion;
        // Removes the contact notice when any condition fails: no contact permission is needed,
        // contacts or suggestions are off, the hub has no CONTACTS source, or the view should not
        // be shown. Otherwise it adds the notice once.
        if (!companion.needsContactPermission(requireContext())
                || !config.includeContacts
                || !config.suggestionsEnabled
                || !((Object) viewModel instanceof ContactLocationSuggestions
                || viewModel instanceof LocationSourceHub && viewModel.sources.containsKey(SuggestionItem.SuggestionSource.CONTACTS))
                || !companion.shouldShowContactPermissionView()) {
            LocationPermissionType type = LocationPermissionType.CONTACT_PERMISSION;
            // Iterates from the end so that removing an entry does not shift indices still to be
            // checked.
            for (int i = adapter.notices.size() - 1; i >= 0; i--) {
                if (((LocationSearchNotice) adapter.notices.get(i)).getNoticeType() == type) {
                    adapter.notices.remove(i);
                }
            }
            adapter.markFirstNotice();
            adapter.notifyDataSetChanged();
            return;
        }
        LocationSearchNotice contactPermissionNotice = LocationNoticeFactory.createNotice(LocationPermissionType.CONTACT_PERMISSION);
        contactPermissionNotice.setOnActionButtonClickListener(l -> {
            // The action button records true and opens the contact permission dialog, while the
            // close button records false.
            ContactPermissionUtils.Companion.setUserClosedPermissionInfo(true);
            new ContactPermissionDialog().show(getParentFragmentManager(), null);
        });
        contactPermissionNotice.setOnCloseButtonClickListener(l -> ContactPermissionUtils.Companion.setUserClosedPermissionInfo(false));

        // Only added when no equal notice is present, so repeated resumes do not stack it.
        if (!adapter.notices.contains(contactPermissionNotice)) {
            adapter.notices.add(contactPermissionNotice);
        }
        adapter.markFirstNotice();
        adapter.notifyDataSetChanged();
    }

    public final void showLocationPermissionSnackbar() {
        // Long snackbar whose action opens this app's system permission settings.
        SnackbarUtils.createSnackbar(rootView, R.string.haf_permission_location_snackbar, BaseTransientBottomBar.LENGTH_LONG)
                .setAction(R.string.haf_permission_location_snackbar_action, l -> AppUtils.openSystemPermissionSettingsForApp(requireContext()))
                .show();
    }

    public final void handleLocation(Location nearestLocation) {
        // A toRefine location opens a refine dialog (mode 0) that answers under
        // "locSearchInternal". A type-98 location that needs no refining falls through to the
        // permission check below.
        if (nearestLocation.isToRefine() || nearestLocation.getType() == 98) {
            if (nearestLocation.isToRefine()) {
                LocationDialogHelper.show(getViewNavigator(), nearestLocation, new StationTableProxyLocation("locSearchInternal", null), 0);
                return;
            }
        } else if ("stationFinderLocation".equals(resultCallback.resultKey)
                && AppConfig.getInstance().getBoolean("HISTORY_EOS_UPDATE_LOCATION", true)) {
            geocodeTask = AsyncKt.async(
                    () -> HistoryUpdate.revitalizeLocation(nearestLocation, getContext(), true),
                    preloadedLocation -> {
                        getViewNavigator().hide();
                        sendResult(preloadedLocation, false);
                        return Unit.INSTANCE;
                    }
            );
            return;
        }

        // A type-98 location without every permission only shows the snackbar and sends nothing.
        // Any other location pops the screen and is then sent.
        if (!permissionChecker.areAllPermissionsGranted() && nearestLocation.getType() == 98) {
            showLocationPermissionSnackbar();
        } else {
            getViewNavigator().popBackStack((String) null);
            sendResult(nearestLocation, false);
        }
    }


    public final class AdapterCallback implements LocationSearchAdapter2.SelectionListener {
        public final LocationSearchFragment dialog = LocationSearchFragment.this;

        @Override
        public void onCurrentPositionClick(int mode) {
            // Without every permission, only the snackbar is shown.
            if (!permissionChecker.areAllPermissionsGranted()) {
                showLocationPermissionSnackbar();
                return;
            }
            // Any previous lookup is canceled so only the newest one can answer.
            if (positionResolver != null) {
                positionResolver.cancel();
            }
            positionResolver = new CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null,
                    (l, error) -> {
                        if (l != null) {
                            // The resolver runs on its own thread, so the dialog is opened on the
                            // UI thread. It answers under "locSearchInternal" with the clicked
                            // mode.
                            AppUtils.runOnUiThread(() -> LocationDialogHelper.show(getViewNavigator(), l, new StationTableProxyLocation("locSearchInternal", null), mode));
                        }
                    }, 0)
                    .setShowErrorDialog(true)
                    .setShowWaitDialog(false);
            positionResolver.startOnNewThread();
        }

    }

    public final class PositionListener implements ILocationServiceListener {
        @Override
        public void onLocationFound(GeoPositioning currentPosition) {
            // Only successful fixes reach the hub; errors and timeouts are ignored.
            viewModel.onPositionChanged(currentPosition);
        }

        @Override
        public void onError(ErrorType errorType) {
            // nothing
        }

        @Override
        public void onTimeout() {
            // nothing
        }
    }

    public final class ClearClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clearing the text fires both watchers, which restart an empty search and refresh the
            // buttons.
            inputField.setText("");
        }
    }

    public final void updateButtonsOnUiThread() {
        // Shared by the text watcher and onStart, which may run off the UI thread or before the
        // views settle.
        AppUtils.runOnUiThread(this::updateClearAndVoiceButtons);
    }

    /**
     * The voice button is visible when speech search is enabled and available and the input field is empty.
     */
    private void updateVoiceButton() {
        boolean hasVoiceSearchAbility = AppConfig.getInstance().getBoolean("ENABLE_SPEECH_SEARCH", true) && AppUtils.isVoiceInputAvailable(requireContext());
        // Any character, even a space, hides the voice button.
        boolean shouldExist = hasVoiceSearchAbility && inputField.getText().length() == 0;
        ViewUtils.setVisible(voiceButton, shouldExist);
    }

    /**
     * Show the clear button when the voice button is not visible; it is enabled when the input field is not empty.
     */
    private void updateClearButton() {
        // For example, with text "a" the voice button is hidden, so clear is visible and enabled.
        // With empty text and no voice search, clear is visible but disabled.
        boolean voiceButtonIsVisible = voiceButton != null && voiceButton.getVisibility() == View.VISIBLE;
        if (voiceButtonIsVisible) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setEnabled(inputField.getText().length() > ZERO);
        }
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
        // update the loading state on the main thread after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(this::updateLoadingState, 100);
    }

    private void launchVoiceInput(View view) {
        // The speech contract takes no input, so null is passed.
        resultLauncher.launch(null);
    }

    /**
     * Adds a notice telling whether the searched location is the target or the start.
     *
     * @param locationIsTarget whether the location is a start or target location
     */
    public final void updateTargetItem(boolean locationIsTarget) {
        LocationSearchNotice locationSearchNotice;
        if (locationIsTarget) {
            locationSearchNotice = LocationNoticeFactory.createNotice(LocationPermissionType.LOCATION_TARGET_SET);
            // If the device's location is on, the app's permission settings open; otherwise the
            // system location settings open. The start notice gets no action.
            locationSearchNotice.setOnActionButtonClickListener(l -> {
                LocationManager locationManager = (LocationManager) requireContext().getSystemService(
                        Context.LOCATION_SERVICE);
                boolean isLocationEnabled = LocationManagerCompat.isLocationEnabled(locationManager);
                if (isLocationEnabled) {
                    AppUtils.openSystemPermissionSettingsForApp(requireContext());
                } else {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
        } else {
            locationSearchNotice = LocationNoticeFactory.createNotice(LocationPermissionType.LOCATION_START_SET);
        }

        // Only added when no equal notice is present; markFirstNotice then runs after every
        // change.
        if (!adapter.notices.contains(locationSearchNotice)) {
            adapter.notices.add(locationSearchNotice);
        }
        adapter.markFirstNotice();
        adapter.notifyDataSetChanged();
    }

    public final void startLocationDirection() {

        // Runs only when LOCATION_DIRECTION_SHOW is set (default false) and every permission is
        // granted.
        if (!AppConfig.getInstance().getBoolean("LOCATION_DIRECTION_SHOW", false)) {
            return;
        }

        if (!permissionChecker.areAllPermissionsGranted()) {
            return;
        }

        if (locationRequest != null) {
            // Replaces any earlier request and binding, since only one bindId and request are
            // kept.
            LocationService locationService = LocationServiceFactory.getLocationService(requireContext());
            locationService.cancelRequest(locationRequest);
            locationService.release(bindId);
        }

        LocationService locationService = LocationServiceFactory.getLocationService(requireContext());
        bindId = locationService.bind();
        // Periodic updates every 30000 ms, i.e. every 30 s. The request only starts after the
        // last-known-location lookup answers.
        locationRequest = new LocationServiceRequest(new CurrentLocationListener()).setInterval(30000);

        currentTask = locationService.getLastLocation((pos) ->
                onPositioningUpdate(locationService, pos));

    }

    public final class CurrentLocationListener implements ILocationServiceListener {

        @Override
        public void onLocationFound(GeoPositioning xyPoint) {
            // The first live fix cancels the last-known-location lookup if it is still pending.
            if (currentTask != null) {
                currentTask.cancel();
            }
            GeoPoint point = xyPoint.getPoint();
            AppUtils.runOnUiThread(() -> {
                // The adapter's origin is updated on the UI thread and the list redrawn with it.
                adapter.origin = point;
                adapter.notifyDataSetChanged();
            });
        }

        @Override
        public void onError(ErrorType errorType) {
            // nothing
        }

        @Override
        public void onTimeout() {
            // nothing
        }
    }

    private void onPositioningUpdate(LocationService locationService, GeoPositioning position) {
        // A missing last known location skips the origin update but still starts the periodic
        // request.
        if (position != null) {
            GeoPoint point = position.getPoint();
            AppUtils.runOnUiThread(() -> {
                adapter.origin = point;
                adapter.notifyDataSetChanged();
            });
        }
        locationService.requestLocation(locationRequest);
    }
}
