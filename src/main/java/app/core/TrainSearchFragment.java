/*
 * Screen for searching trains by name, with stop, date, time and country inputs shown or hidden by
 * AppConfig flags. onAttach restores RequestParameters from the arguments or builds defaults.
 * onCreateView inflates the layout once and keeps it, bindListeners makes every input write into
 * requestParams, and updateViews copies requestParams back into the widgets on resume and after
 * each change. A search runs a LocationResolver2 on a new thread, and RequestResultCallback then
 * opens the overview or shows an error toast. A stop chosen elsewhere comes back through the
 * FragmentResultManager key "trainsearchRequest".
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.TalnolorProductsUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.extension.DateFormatType;

public class TrainSearchFragment extends BaseScreenFragment implements Dismissable {

    /**
     * These flags are read once per instance and default to false, so each optional input stays
     * hidden unless configured.
     */
    public final boolean showStopInput = AppConfig.getInstance().getBoolean("TRAINSEARCH_STOP_VISIBLE", false);
    public final boolean showDateInput = AppConfig.getInstance().getBoolean("TRAINSEARCH_DATE_VISIBLE", false);
    public final boolean showTimeInput = AppConfig.getInstance().getBoolean("TRAINSEARCH_TIME_VISIBLE", false);
    public final String uicFilter;
    public final boolean acceptOnlyNumbers = AppConfig.getInstance().getBoolean("TRAINSEARCH_NAME_ACCEPT_ONLY_NUMBERS", false);
    /**
     * Kept across view recreation, so the widget fields below stay bound to the same views.
     */
    public ViewGroup rootView = null;
    public TextView startInput;
    public TextView stopInput;
    public ImageButton clearStopButton;
    public DateTimeButton timeButton;
    public DateTimeButton dateButton;
    public TextView timeNowButton;
    public CheckBox timeCheckBox;
    public CheckBox dateCheckBox;
    public CheckBox countryCheckBox;
    public OnlineOfflineSearchButton searchButton;
    /**
     * The only state the search reads; listeners write into it and updateViews reads from it.
     */
    public RequestParameters requestParams;

    public TrainSearchFragment() {
        String filter = AppConfig.getInstance().getStringWithDefault("TRAINSEARCH_UIC_FILTER", "");
        // With the filter "80" and the country flag false, the result is null. With both set, it
        // is "80". An empty filter always gives null, which hides the country checkbox and its
        // separator.
        uicFilter = filter.length() == 0
                || !AppConfig.getInstance().getBoolean("TRAINSEARCH_COUNTRY_VISIBLE", false) ? null : filter;

    }

    private void onDateCheckBoxClick(View v) {
        // A checked box means the date is used, so ignoreDate stores the inverse.
        requestParams.ignoreDate = !dateCheckBox.isChecked();
        updateViews();
    }

    private void onTimeCheckBoxClick(View v) {
        requestParams.ignoreTime = !timeCheckBox.isChecked();
        updateViews();
    }

    private void onTimeNowClick(View v) {
        // Replaces the date with a fresh CalendarTime. The ignore flags are reset only for inputs
        // that are shown, so a hidden input keeps its flag.
        requestParams.setDate(new CalendarTime());
        if (showTimeInput)
            requestParams.ignoreTime = false;
        if (showDateInput)
            requestParams.ignoreDate = false;
        updateViews();
    }

    private void onCountryCheckClick(View v) {
        // The configured filter is applied only while checked. No updateViews is needed, because
        // only this checkbox shows the value.
        requestParams.uicFilter = countryCheckBox.isChecked() ? uicFilter : null;
    }

    public TextWatcher textWatcher;

    public final void bindListeners() {
        if (textWatcher == null) {
            textWatcher = new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires on every keystroke and also when updateViews sets the text, which then
                    // writes the same name back.
                    requestParams.trainName = s.toString();
                }
            };
        }
        startInput.addTextChangedListener(textWatcher);
        // findViewById returns null for views the layout lacks, hence the checks. updateViews, by
        // contrast, requires startInput, dateCheckBox and timeCheckBox to exist.
        if (stopInput != null)
            stopInput.setOnClickListener(this::openStopSearch);
        if (clearStopButton != null)
            clearStopButton.setOnClickListener((view) -> {
                // The stop field shows requestParams' start, so clearing the start empties that
                // field.
                requestParams.setStart(null);
                updateViews();
            });
        if (dateCheckBox != null)
            dateCheckBox.setOnClickListener(this::onDateCheckBoxClick);
        if (timeCheckBox != null)
            timeCheckBox.setOnClickListener(this::onTimeCheckBoxClick);
        if (timeNowButton != null)
            timeNowButton.setOnClickListener(this::onTimeNowClick);
        if (countryCheckBox != null)
            countryCheckBox.setOnClickListener(this::onCountryCheckClick);
        if (searchButton != null)
            searchButton.setOnSearchListener(this::startRequest);
    }

    public final void updateViews() {
        startInput.setText(requestParams.getTrainName());
        dateCheckBox.setChecked(!requestParams.ignoreDate);
        timeCheckBox.setChecked(!requestParams.ignoreTime);
        // A null date falls back to a fresh CalendarTime for display only and is not stored.
        CalendarTime date = (requestParams.getDate() != null) ? requestParams.getDate() : new CalendarTime();
        if (dateButton != null) {
            // Date and time buttons are usable only while their checkbox says the value is used.
            dateButton.setEnabled(dateCheckBox.isChecked());
            dateButton.setText(StringUtils.getNiceDate(requireContext(), date, true, DateFormatType.SHORT));
            dateButton.setContentDescription(getString(R.string.haf_descr_date_prefix) + " " +
                    StringUtils.getNiceDate(requireContext(), date, false, DateFormatType.DESCRIPTION));
        }
        if (timeButton != null) {
            timeButton.setEnabled(timeCheckBox.isChecked());
            String timeText = StringUtils.getNiceTime(requireContext(), date);
            timeButton.setText(timeText);
            timeButton.setContentDescription(getString(R.string.haf_descr_time_prefix) + " " + timeText);
        }
        ViewUtils.setText(stopInput, requestParams.getStart() != null ? requestParams.getStart().getName() : "");
        if (countryCheckBox != null)
            countryCheckBox.setChecked(uicFilter != null && requestParams.uicFilter != null);
    }


    public LocationResolver2 requestTask;


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // Arguments carry the parameters as a string under "ARG_REQUEST_PARAMS". Missing arguments
        // or a null result fall through to the defaults below.
        if (args != null)
            requestParams = RequestParams2.deserialize(RequestParameters.class, args.getString("ARG_REQUEST_PARAMS", null));
        if (requestParams == null) {

            // Defaults use the date but ignore the time, and take the product set from an integer
            // resource of product bits converted to its string form.
            requestParams = new RequestParameters();
            requestParams.setDate(new CalendarTime());
            requestParams.ignoreDate = false;
            requestParams.ignoreTime = true;

            int products = requireContext().getResources().getInteger(R.integer.haf_default_trainsearch_request_product_bits);
            requestParams.setProducts(TalnolorProductsUtils.getProductSetAsString(products));
        }
        setTitle(R.string.haf_nav_title_trainsearch);
        defaultMenuActionsShown = true;

        // A cancelled search leaves the start unchanged. A chosen location becomes the start, and
        // the widgets show it on the next updateViews, such as in onResume.
        FragmentResultManager.INSTANCE.registerListener("trainsearchRequest", this, (requestKey, bundle) -> {
            boolean canceled = bundle.getBoolean("LocationSearch.Canceled");
            if (canceled) return;
            Location result = ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation");
            requestParams.setStart(result);
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls detach the cached root from its old parent, because a View can have only one
        // parent and must be free before it is returned again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_trainsearch_request, container, false);

            startInput = rootView.findViewById(R.id.trainsearch_input_start);
            if (acceptOnlyNumbers && startInput != null)
                startInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            stopInput = rootView.findViewById(R.id.trainsearch_input_stop);
            clearStopButton = rootView.findViewById(R.id.trainsearch_button_clear_stop);
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_layout_stop), showStopInput);

            dateCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_date);
            dateButton = rootView.findViewById(R.id.button_date);
            // dateButton and timeButton are used without a null check, so the layout must provide
            // both.
            dateButton.setOnClickListener(new DatePickerClickListener());
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_layout_date), showDateInput);

            timeCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_time);
            timeButton = rootView.findViewById(R.id.button_time);
            timeButton.setOnClickListener(new TimePickerClickListener());
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_layout_time), showTimeInput);
            timeNowButton = rootView.findViewById(R.id.trainsearch_button_time_now);
            // The now button appears only when both date and time are shown. The separator needs
            // at least one of them plus an available country filter.
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_button_time_now), showDateInput && showTimeInput);
            ViewUtils.setVisible(rootView.findViewById(R.id.trainsearch_separator_date_time), (showDateInput || showTimeInput) && uicFilter != null);

            countryCheckBox = rootView.findViewById(R.id.trainsearch_checkbox_country);
            ViewUtils.setVisible(countryCheckBox, uicFilter != null);

            searchButton = rootView.findViewById(R.id.trainsearch_button_search);
        } else
            ViewUtils.stripFromParent(rootView);

        // Runs on every onCreateView, so listeners are bound again even when the cached views are
        // reused.
        bindListeners();

        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing here picks up changes made while the screen was hidden, such as a stop
        // result.
        updateViews();
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Only sets the cancelled flag on the running task; it does not wait for the task.
        if (requestTask != null)
            requestTask.cancelled = true;

    }


    private void startRequest(View sourceView, boolean offline) {
        // An empty or null train name only shows a toast and starts nothing.
        if (TextUtils.isEmpty(requestParams.getTrainName())) {
            UiUtils.showToast(requireContext(), getString(R.string.haf_incomplete_input), Toast.LENGTH_LONG);
        } else {

            // The previous task is flagged as cancelled before the field points to the new one.
            if (requestTask != null)
                requestTask.cancelled = true;
            // offline is passed through to the callback so the overview opens in the same mode as
            // the search.
            requestTask = new LocationResolver2(
                    requireActivity(),
                    this,
                    getViewNavigator(),
                    getPermissionsRequest(),
                    requestParams,
                    new RequestResultCallback(requireContext(), getViewNavigator(), offline),
                    getViewNavigator().currentStack
            ) { };

            // Runs on a fresh plain thread for each search rather than on a shared executor.
            new Thread(requestTask).start();
        }
    }

    private void openStopSearch(View view) {

        // The search screen is pre-filled with the current stop name, or null when there is no
        // start.
        SearchProfile profile = new SearchProfile();
        profile.setOverridden(true);
        profile.title = requestParams.getStart() != null ? requestParams.getStart().getName() : null;

        LocationSearchFragment f = new LocationSearchFragment();
        LocationSearchLauncher.putLocationSearchArgs(f, profile);
        f.setTitle(getString(R.string.haf_trainsearch_hint_stop_short));
        getViewNavigator().showView(f, 7);
    }

    public static final class RequestResultCallback implements LocationResolver2.ResolveCallback {

        public final NavigationTarget navigator;
        public final Context context;
        public final boolean offline;

        public RequestResultCallback(Context context, ScreenNavigator2 navigator, boolean offline) {
            this.offline = offline;
            this.context = context;
            this.navigator = navigator;
        }

        @Override
        public final void onResolved(RequestParams2 request) {
            // The cast requires the resolved request to be a RequestParameters, as built by this
            // fragment.
            TrainSearchOverviewFragment s = TrainSearchOverviewFragment.newInstance((RequestParameters) request, offline);
            navigator.showView(s, 7);
        }

        @Override
        public final void onFailed(RequestParams2 request, LocationInputStatus status, Location location) {
            // A toast appears only when the formatter returns a non-empty message.
            String message = ErrorMessageFormatter.formatErrorForOutput(context, status, location);
            if (!TextUtils.isEmpty(message))
                UiUtils.showToast(context, message, Toast.LENGTH_LONG);
        }
    }

    public final class DatePickerClickListener implements View.OnClickListener {
        /**
         * Both pickers store into the same date field, so a chosen date and a chosen time each
         * replace the whole CalendarTime with what the helper returns. enableNow is ignored.
         */
        private void onDateSelected(CalendarTime date, boolean enableNow) {
            requestParams.setDate(date);
            updateViews();
        }

        @Override
        public final void onClick(View view) {
            // Starts from the current date, which may be null.
            DatePickerDialogHelper datePickerDialog = new DatePickerDialogHelper(view.getContext(), this::onDateSelected, requestParams.getDate());
            datePickerDialog.createDialog().show();
        }
    }

    public final class TimePickerClickListener implements View.OnClickListener {
        private void onTimeSelected(CalendarTime time, boolean enableNow) {
            requestParams.setDate(time);
            updateViews();
        }

        @Override
        public final void onClick(View view) {
            TimePickerDialog timePickerDialog = new TimePickerDialog(view.getContext(), this::onTimeSelected, requestParams.getDate(), true);
            timePickerDialog.createDialog().show();
        }
    }
}
