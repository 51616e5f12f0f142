/*
 * Binds a subscription-settings screen to a PushAboViewModel2 that it shares with its sub-screens
 * through a scope name, so edits made on either act on the same state. onCreate resolves that view
 * model and loads parallel text and minute arrays, and onCreateView wires each section to
 * view-model live data. AppConfig switches choose whether a section shows inline checkboxes or a
 * button that opens a sub-screen. Saving first requests notification permission and, on grant,
 * builds the subscription and submits it with AboPushTask. Deleting unsubscribes through
 * PushAboSync, then the screen pops itself and sends an empty result under the trigger tag given
 * at creation.
 */
package app.core;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.Map;

/**
 * Screen for editing the settings of a push subscription, such as lead time, delay, weekdays, monitor flags and
 * channels, and for saving or deleting the subscription.
 */
@SuppressWarnings("WeakerAccess")
public class PushSubscribeFragment extends BaseScreenFragment {

    public static final int DEFAULT_VALUE = 0;
    public PushAboViewModel2 viewModel;
    /**
     * Passed on to every sub-screen so that they all resolve the same scoped view model.
     */
    public String scopeName;
    /**
     * Result tag under which notifyResultListener dispatches after a delete; when null, no result
     * is sent.
     */
    public String subscriptionTrigger;

    /**
     * Parallel to leadTimeMinutes: the text at index i describes the minute value at index i, and
     * both the dialog and the observer rely on equal length and order.
     */
    public String[] leadTimeTexts;
    public int[] leadTimeMinutes;

    /**
     * Parallel to delayMinutes, with the same index pairing as the lead-time arrays.
     */
    public String[] delayTexts;
    public int[] delayMinutes;

    public ProgressDialog progressDialog;
    /**
     * The request currently running; it is cancelled when a new save starts or when the progress
     * dialog is cancelled.
     */
    public HttpRequestTask activeTask;

    public ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableDefaultMenuActions();
        Bundle arguments = getArguments();
        if (arguments != null) {
            scopeName = arguments.getString("ScopedViewModels.scopeName");
            subscriptionTrigger = arguments.getString("PushSubscribeScreen.SubscriptionTrigger");
        }
        // The scope name is required because the view model cannot be resolved without it.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        viewModel = ViewModelResolver.getScopedProvider(requireActivity(), this, scopeName).get(PushAboViewModel2.class);

        leadTimeTexts = getResources().getStringArray(R.array.haf_push_lead_time_text_array);
        leadTimeMinutes = getResources().getIntArray(R.array.haf_push_lead_time_minutes_array);

        delayTexts = getResources().getStringArray(R.array.haf_push_delay_text_array);
        delayMinutes = getResources().getIntArray(R.array.haf_push_delay_minutes_array);

        // The title is chosen once, from the subscription type present at creation.
        if (viewModel.getAbo().getValue() instanceof JourneyPushAbo) {
            setTitle(getString(R.string.hat_text_push_journey_alarm));
        }
        else {
            setTitle(getString(R.string.haf_pushsubs_cap));
        }

        createProgressDialog();

        // Registration has to happen while the fragment is being created, before it starts, which
        // is why it is done in onCreate and not in the click handler.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.haf_screen_push_subscribe, container, false);
        Button saveButton = root.findViewById(R.id.push_interval_save);
        // Save does not store directly: it asks for notification permission, and the answer
        // arrives in onPermissionResult.
        saveButton.setOnClickListener((v) -> {
            PushManager.requestNotificationPermission(requireContext(), permissionLauncher);
        });

        ViewUtils.setVisible(root.findViewById(R.id.push_subscribe_description), AppConfig.getInstance().getBoolean("PUSH_SHOW_DESCRIPTION", false));
        TextView subDescriptionView = root.findViewById(R.id.push_subscribe_sub_description);
        BindingUtils.bindText(subDescriptionView, getViewLifecycleOwner(), Transformations.map(viewModel.getAbo(),
                abo -> getString(R.string.haf_connection_subscription_sub_negative, abo.getPartDescription())));

        ViewUtils.setVisible(root.findViewById(R.id.push_subscribe_leadtime_description), !AppConfig.getInstance().getBoolean("PUSH_NO_VORLAUF_INFO", false));
        if (!AppConfig.getInstance().getBoolean("PUSH_NO_VORLAUF", false)) {
            final ComplexButton leadtime = root.findViewById(R.id.push_subscribe_leadtime);
            ViewUtils.setVisible(root.findViewById(R.id.push_subscribe_leadtime_container), true);
            ViewUtils.setVisible(leadtime, true);
            // Maps the minute value back to its text by linear search, and the last match wins.
            // Example: with minutes {5, 10, 15} and a value of 10, index 1 is found and its text
            // shown; a value not in the array leaves the summary unchanged.
            viewModel.getNotifyLeadTime().observe(getViewLifecycleOwner(), time -> {
                if (time == null) {
                    return;
                }
                int index = -1;
                for (int i = 0; i < leadTimeMinutes.length; i++) {
                    if (leadTimeMinutes[i] == time) {
                        index = i;
                    }
                }
                if (index != -1) {
                    leadtime.setSummaryText(leadTimeTexts[index]);
                }
            });
            leadtime.setOnClickListener(this::showLeadTimeDialog);
        }

        ViewUtils.setVisible(root.findViewById(R.id.push_subscribe_delay_description), !AppConfig.getInstance().getBoolean("PUSH_NO_DELAY_INFO", false));
        final ComplexButton delay = root.findViewById(R.id.push_subscribe_delay);
        // Same lookup as for the lead time, using the delay arrays; the delay section is always
        // shown.
        viewModel.getNotifyInitialDelay().observe(getViewLifecycleOwner(), time -> {
            if (time == null) {
                return;
            }
            int index = -1;
            for (int i = 0; i < delayMinutes.length; i++) {
                if (delayMinutes[i] == time) {
                    index = i;
                }
            }
            if (index != -1) {
                delay.setSummaryText(delayTexts[index]);
            }
        });
        delay.setOnClickListener(this::showDelayDialog);

        final ComplexButton repeat = root.findViewById(R.id.push_subscribe_repeat);
        final LinearLayout weekdayCheckboxContainer = root.findViewById(R.id.weekday_checkboxes_container);

        // Weekdays exist only for connection or journey subscriptions, and appear either as a
        // sub-screen button or as inline checkboxes, never both.
        if (viewModel.isConnectionOrJourneyAbo()) {
            boolean weekdaysOnScreen = AppConfig.getInstance().getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true);
            ViewUtils.setVisible(repeat, weekdaysOnScreen);
            ViewUtils.setVisible(weekdayCheckboxContainer, !weekdaysOnScreen);
            if (weekdaysOnScreen) {
                repeat.setOnClickListener(this::openWeekdays);
                PushSettingsViewsKt.RepeatTextLiveData liveData = new PushSettingsViewsKt.RepeatTextLiveData(requireContext(), viewModel);
                liveData.observe(getViewLifecycleOwner(), repeat::setSummaryText);
            }
            else {
                PushSettingsViewsKt.bindWeekdayCheckboxes(requireContext(), getViewLifecycleOwner(), weekdayCheckboxContainer, viewModel);
            }
        }
        else {
            ViewUtils.setVisible(repeat, false);
            ViewUtils.setVisible(weekdayCheckboxContainer, false);
        }

        final LinearLayout flagCheckboxContainer = root.findViewById(R.id.type_checkboxes_container);
        final ComplexButton flags = root.findViewById(R.id.push_subscribe_type);
        // The whole flag section is hidden when the view model offers no flag infos.
        boolean shouldShowFlags = viewModel.getFlagInfos().size() > 0;
        ViewUtils.setVisible(root.findViewById(R.id.push_subscribe_type_container), shouldShowFlags);
        if (shouldShowFlags) {
            boolean showFlagsOnScreen = AppConfig.getInstance().getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false);
            ViewUtils.setVisible(flags, showFlagsOnScreen);
            ViewUtils.setVisible(flagCheckboxContainer, !showFlagsOnScreen);

            if (!showFlagsOnScreen) {
                TextView flagSubDescription = flagCheckboxContainer.findViewById(R.id.checkboxes_header_text);
                flagSubDescription.setText(getResources().getString(R.string.haf_push_monitorflags_description));
                PushSettingsViewsKt.bindRepeatCheckboxes(requireContext(), flagCheckboxContainer, viewModel);
            }
            else {
                flags.setOnClickListener(this::openMonitorFlags);
            }
            // disables save button if no flag is active
            BindingUtils.bindEnabled(saveButton, getViewLifecycleOwner(), viewModel.getHasActiveFlags());
        }

        final ComplexButton channels = root.findViewById(R.id.push_subscribe_channel);
        final LinearLayout channelCheckboxContainer = root.findViewById(R.id.channel_checkboxes_container);

        // The channel section is set up only when channel management is enabled and the
        // subscription is a journey one; otherwise its container keeps the visibility the layout
        // gives it.
        if (AppConfig.getInstance().isPushChannelManagementEnabled() && viewModel.getAbo().getValue() instanceof JourneyPushAbo) {
            ViewUtils.setVisible(root.findViewById(R.id.push_subscribe_channel_container), true);

            boolean channelsOnScreen = AppConfig.getInstance().getBoolean("PUSH_CHANNELS_ON_SUBSCREEN", true);
            ViewUtils.setVisible(channels, channelsOnScreen);
            ViewUtils.setVisible(channelCheckboxContainer, !channelsOnScreen);

            if (!channelsOnScreen) {
                if (AppConfig.getInstance().isPushNoChannelsDisabled()) {
                    // With channels shown inline and the no-channels option disabled, the save
                    // button also follows whether any channel is selected.
                    BindingUtils.bindEnabled(saveButton, getViewLifecycleOwner(), viewModel.getAnyChannelSelected());
                }
                PushSettingsViewsKt.bindJourneyFlagCheckboxes(requireContext(), getViewLifecycleOwner(), channelCheckboxContainer, viewModel);
            }
            else {
                viewModel.getChannelNames().observe(getViewLifecycleOwner(), channels::setSummaryText);
                channels.setOnClickListener(this::openChannelScreen);
            }
        }

        final CheckBox ton = root.findViewById(R.id.push_acoustic_signal);
        // The null check lets layouts without the sound checkbox work.
        if (ton != null) {
            BindingUtils.bindCompoundButton(ton, getViewLifecycleOwner(), viewModel.getNoSound());
            boolean soundOnScreen = AppConfig.getInstance().getBoolean("PUSH_SOUND_ITEM", false);
            ViewUtils.setVisible(root.findViewById(R.id.push_acoustic_signal_container), soundOnScreen);
        }

        // Both hint sections are shown only when their string resources are non-empty.
        boolean showImportantInfo = !TextUtils.isEmpty(getString(R.string.haf_push_important_info));
        ViewUtils.setVisible(root.findViewById(R.id.push_subcribe_important_info), showImportantInfo);

        boolean showAlarmInfo = !TextUtils.isEmpty(getString(R.string.haf_push_alarm_hint));
        ViewUtils.setVisible(root.findViewById(R.id.push_subscribe_alarm_hint), showAlarmInfo);

        Button delete = root.findViewById(R.id.push_interval_delete);
        // A paused subscription gets no delete button.
        ViewUtils.setVisible(delete, !viewModel.isPaused());
        delete.setOnClickListener(this::deleteSubscription);

        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters the launcher so its callback no longer refers to this fragment.
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        if (PermissionUtils.hasNotificationPermission(result)) {
            // A null result from buildAbo means nothing is sent and nothing is tracked.
            AbstractMonitorSubscription abo = viewModel.buildAbo();
            if (abo != null) {
                // An earlier save still in flight is cancelled before the new one starts.
                if (activeTask != null) {
                    activeTask.cancel();
                }
                activeTask = ControllerFactory.create(getContext());
                new AboPushTask(getContext(), activeTask).submit(abo, new ProgressListener(this));

                // Tracking event 1 is used for a paused subscription and 2 otherwise.
                TrackingUtils.trackPushEvent(
                        viewModel.isPaused() ? 1 : 2,
                        viewModel.getAbo().getValue());
            }
        }  else {
            // A denied permission only shows a snackbar; no request is sent.
            PushSettingsViewsKt.showPermissionSnackbar(getView());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * The bundle keys must match the ones onCreate reads, or onCreate throws for the missing scope
     * name.
     */
    public static PushSubscribeFragment newInstance(String scopeName, String resultTag) {
        Bundle bundle = new Bundle();
        bundle.putString("ScopedViewModels.scopeName", scopeName);
        bundle.putString("PushSubscribeScreen.SubscriptionTrigger", resultTag);
        PushSubscribeFragment fragment = new PushSubscribeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void createProgressDialog() {
        // Creates the dialog on the UI thread; cancelling it cancels whichever task is active at
        // that moment.
        AppUtils.runOnUiThread(() -> {
            this.progressDialog = new ProgressDialog(getContext());
            this.progressDialog.setOnCancelListener(dialog -> {
                if (activeTask != null) {
                    activeTask.cancel();
                }
            });
        });
    }

    public final void openChannelScreen(View view) {
        // The sub-screen gets the same scope name, so its changes land in this screen's view
        // model.
        ChannelCheckboxesFragment channelCheckboxesFragment = new ChannelCheckboxesFragment();
        Bundle args = new Bundle();
        args.putString("ScopedViewModels.scopeName", scopeName);
        channelCheckboxesFragment.setArguments(args);
        ScreenNavigator2 navigator = getViewNavigator();
        navigator.showView(channelCheckboxesFragment, 7);
    }

    public final void openWeekdays(View view) {
        PushRepeatFragment repeatFragment = PushRepeatFragment.PushRepeatFragmentFactory.newInstance(scopeName);
        ScreenNavigator2 navigator = getViewNavigator();
        navigator.showView(repeatFragment, 7);
    }

    public final void openMonitorFlags(View view) {
        ScopedSettingsFragment flagFragment = ScopedSettingsFragment.Factory.newInstance(scopeName);
        ScreenNavigator2 navigator = getViewNavigator();
        navigator.showView(flagFragment, 7);
    }

    public final void showLeadTimeDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getResources().getString(R.string.haf_push_lead_time));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        arrayAdapter.addAll(leadTimeTexts);

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            // postValue delivers the chosen minute value on the main thread later, and the
            // observer in onCreateView then updates the summary text.
            viewModel.getNotifyLeadTime().postValue(leadTimeMinutes[which]);
            dialog.dismiss();
        });

        builder.show();
    }

    public final void showDelayDialog(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(getResources().getString(R.string.haf_push_delay_time));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        arrayAdapter.addAll(delayTexts);

        builder.setAdapter(arrayAdapter, (dialog, which) -> {
            // Same flow as the lead-time dialog, using the delay arrays.
            viewModel.getNotifyInitialDelay().postValue(delayMinutes[which]);
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Deletes with its own task and progress dialog, separate from activeTask, and tracks the
     * delete as event 4 before the request starts.
     */
    public final void deleteSubscription(View v) {
        AbstractMonitorSubscription abo = viewModel.getAbo().getValue();
        TrackingUtils.trackPushEvent(4, abo);
        HttpRequestTask factory = ControllerFactory.create(getContext());
        ProgressDialog taskDialog = new ProgressDialog(getContext());
        taskDialog.setOnCancelListener(dialog -> factory.cancel());
        // The subscription id is read from the view model's current value, which must not be null
        // at this point.
        String aboId = abo.getId();
        new PushAboSync(requireContext(), factory).unsubscribe(new TaskCallbacks() {

            @Override
            public void onStart() {
                AppUtils.runOnUiThread(() -> {
                    taskDialog.setMessage(getString(R.string.haf_pushdialog_delete_connection_alert));
                    taskDialog.show();
                });
            }

            @Override
            public void showProgress() {
                AppUtils.runOnUiThread(() -> dismissAndClose(taskDialog));
            }

            @Override
            public void showMessage(final CharSequence message) {
                AppUtils.runOnUiThread(() -> {
                    taskDialog.dismiss();
                    UiUtils.showToast(getContext(), message);
                });
            }

            private void dismissAndClose(ProgressDialog taskDialog) {
                taskDialog.dismiss();
                // Popping the back stack before dispatching means result listeners run after this
                // screen has been removed.
                getViewNavigator().popBackStack(null);
                notifyResultListener(PushSubscribeFragment.this);
            }

        }, aboId);
    }

    public static void notifyResultListener(PushSubscribeFragment fragment) {
        String subscriptionTrigger = fragment.subscriptionTrigger;
        // The result bundle is always empty; listeners only learn that a delete finished.
        if (subscriptionTrigger != null) {
            FragmentResultManager.INSTANCE.dispatchResult(subscriptionTrigger, new Bundle());
        }
    }

    public static void showErrorDialog(PushSubscribeFragment instance, CharSequence errorMsg) {
        // Make sure, the current fragment is still the topmost fragment.
        if (instance == instance.getViewNavigator().getTalnolorView(false)) {
            // The dialog offers only a cancel button and shows the given message under a fixed
            // title.
            new AlertDialog.Builder(instance.getContext()).setTitle(R.string.haf_error_push).setMessage(errorMsg).setNegativeButton(R.string.haf_cancel, null).show();
        }
    }
}
