/*
 * Settings screen where the user picks reminder lead times. Each option button opens a dialog that
 * lists minute values from an integer array resource. The chosen value goes to the shared
 * `ConnectionAlertViewModel`, and LiveData observers write the new value back as the button's
 * summary. Saving requests the notification permission; the result callback registered in
 * `onCreate` activates the reminder and closes the screen, or shows a snackbar when permission is
 * denied. Deleting clears the reminder and pops the back stack.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.utils.PermissionUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.livedata.BindingUtils;

public class ReminderSettingsFragment extends BaseScreenFragment {

    public ConnectionAlertViewModel viewModel;
    public ActivityResultLauncher<String[]> permissionLauncher;

    public ReminderSettingsFragment() {
        super();
    }

    /**
     * The scope name stored here is required: `onCreate` throws without it, so this factory is the
     * intended way to create the fragment.
     */
    public static ReminderSettingsFragment newInstance(String scopeName) {
        ReminderSettingsFragment fragment = new ReminderSettingsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("ScopedViewModels.scopeName", scopeName);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setTitle(getString(R.string.haf_pushdialog_title_reminders));
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scopeName = null;
        Bundle args = getArguments();
        if (args != null) {
            scopeName = args.getString("ScopedViewModels.scopeName");
        }
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        // The view model comes from a provider scoped by name, so other screens that use the same
        // scope share this reminder state.
        viewModel = ViewModelResolver.getScopedProvider(requireActivity(), this, scopeName).get(ConnectionAlertViewModel.class);
        // The launcher is registered in `onCreate` because the Activity Result API requires
        // registration before the fragment is started. A success message appears only when
        // `activateReminder` returns non-null.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            if (PermissionUtils.hasNotificationPermission(result)) {
                Boolean isRegistered = viewModel.activateReminder();
                if (isRegistered != null) {
                    PushSettingsViewsKt.showSaveSuccess(requireActivity().findViewById(R.id.content_frame), isRegistered);
                }
                getViewNavigator().hide();
            } else {
                PushSettingsViewsKt.showPermissionSnackbar(getView());
            }
        });
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.haf_screen_reminder_settings, container, false);
        ComplexButton reminderBoard = root.findViewById(R.id.button_reminder_board);
        if (reminderBoard != null) {
            // The dialog builds its labels from the same array that the click handler indexes with
            // `which`, so both places must name the same resource or the chosen label and the
            // stored value will differ.
            reminderBoard.setOnClickListener(view -> showMinutesDialog(R.array.haf_push_reminder_time_board_minutes, R.string.haf_push_reminder_board, (dialog, which) ->
                    viewModel.setTransferCount(getResources().getIntArray(R.array.haf_push_reminder_time_board_minutes)[which])));
            viewModel.getTransferCount().observe(getViewLifecycleOwner(), minutes ->
                    reminderBoard.setSummaryText(formatReminderSummary(minutes))
            );
        }

        ComplexButton reminderChange = root.findViewById(R.id.button_reminder_change);
        if (reminderChange != null) {
            reminderChange.setOnClickListener(view -> showMinutesDialog(R.array.haf_push_reminder_time_change_minutes, R.string.haf_push_reminder_change, (dialog, which) ->
                    viewModel.setDelayMinutes(getResources().getIntArray(R.array.haf_push_reminder_time_change_minutes)[which])));
            viewModel.getDelayMinutes().observe(getViewLifecycleOwner(), minutes ->
                    reminderChange.setSummaryText(formatReminderSummary(minutes))
            );
        }

        ComplexButton reminderLeave = root.findViewById(R.id.button_reminder_leave);
        if (reminderLeave != null) {
            reminderLeave.setOnClickListener(view -> showMinutesDialog(R.array.haf_push_reminder_time_leave_minutes, R.string.haf_push_reminder_leave, (dialog, which) ->
                    viewModel.setWalkDistance(getResources().getIntArray(R.array.haf_push_reminder_time_leave_minutes)[which])));
            viewModel.getWalkDistance().observe(getViewLifecycleOwner(), minutes ->
                    reminderLeave.setSummaryText(formatReminderSummary(minutes))
            );
        }
        Button reminderSave = root.findViewById(R.id.button_reminder_save);
        if (reminderSave != null) {
            reminderSave.setOnClickListener(view -> {
                // Starts the permission flow bound to this lifecycle and then launches the
                // POST_NOTIFICATIONS request directly; the result goes to the callback registered
                // in `onCreate`.
                new PermissionRequestFlow(permissionLauncher, new NotificationPermissionChecker(requireContext()), null, null).requestOnLifecycle(this);
                permissionLauncher.launch(new String[]{Manifest.permission.POST_NOTIFICATIONS});
            });
            // The save button is enabled and disabled by the view model's combined flags.
            BindingUtils.bindEnabled(reminderSave, getViewLifecycleOwner(), viewModel.getCombinedFlags());
        }

        Button reminderDelete = root.findViewById(R.id.button_reminder_delete);
        if (reminderDelete != null) {
            reminderDelete.setOnClickListener(this::onDeleteClicked);
            // Visibility is set only once, from the current value, and is not observed. When the
            // value is null the button keeps its layout visibility; otherwise the button is shown
            // only when the value is false.
            if (viewModel.getReminderEnabled().getValue() != null) {
                ViewUtils.setVisible(reminderDelete, !viewModel.getReminderEnabled().getValue());
            }
        }

        ComplexButton checkOut = root.findViewById(R.id.button_reminder_check_out);
        if (checkOut != null) {
            checkOut.setOnClickListener(view -> showMinutesDialog(R.array.haf_push_reminder_time_check_out_minutes, R.string.haf_push_reminder_check_out, (dialog, which) ->
                    viewModel.setCancelCount(getResources().getIntArray(R.array.haf_push_reminder_time_check_out_minutes)[which])));
            viewModel.getCancelCount().observe(getViewLifecycleOwner(), minutes ->
                    checkOut.setSummaryText(formatReminderSummary(minutes))
            );
        }

        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The launcher is unregistered only if `onCreate` got far enough to register it.
        if (permissionLauncher != null) {
            permissionLauncher.unregister();
        }
    }

    /**
     * Zero means the reminder is off. For any other number, such as 5, the plural string is chosen
     * by that quantity and receives 5 as its argument.
     */
    public final String formatReminderSummary(int minutes) {
        return minutes == 0 ? getString(R.string.haf_push_reminder_disabled) : getResources().getQuantityString(R.plurals.haf_push_reminder_x_min_before, minutes, minutes);
    }

    private void onDeleteClicked(View view) {
        viewModel.clearReminder();
        getViewNavigator().popBackStack((String) null);
    }

    /**
     * Labels follow the same rule as `formatReminderSummary`; the listener receives the index of
     * the tapped item in the array.
     */
    public final void showMinutesDialog(int minutesStringsId, int titleId, DialogInterface.OnClickListener listener) {
        int[] ints = getResources().getIntArray(minutesStringsId);
        String[] strings = new String[ints.length];
        for (int i = 0; i < ints.length; i++) {
            strings[i] = ints[i] == 0 ? getResources().getString(R.string.haf_push_reminder_disabled) : getResources().getQuantityString(R.plurals.haf_push_reminder_x_min_before, ints[i], ints[i]);
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(titleId)
                .setItems(strings, listener)
                .show();
    }

}
