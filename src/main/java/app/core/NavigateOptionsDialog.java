/*
 * Builds an alert dialog with a push checkbox and a reminder checkbox, each starting from its
 * saved choice in the ConnectionDetails store and defaulting to checked. On OK it saves the
 * offered choices, passes them to the connection details screen, and then either requests
 * notification permission or starts navigation, with an optional push subscription and a scheduled
 * reminder. The dialog is built in the constructor, so show can be called right after
 * construction.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.DetailsListener;
import de.talnolor.utils.TrackingUtils;
import de.talnolor.utils.UiUtils;

public final class NavigateOptionsDialog {

    public final Activity activity;
    public final Context context;
    /**
     * Set from a DetailsListener in the constructor; the OK handler casts it back to reach the
     * details screen.
     */
    public final Listener listener;
    public CheckBox pushCheckBox;
    public CheckBox reminderCheckBox;
    public AlertDialog dialog;
    public Badge settingsStore;

    public NavigateOptionsDialog(FragmentActivity activity, Context context, int titleResId, final boolean pushEnabled, final boolean reminderEnabled, DetailsListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        // The store must be set before buildDialog, which reads the saved choices from it.
        settingsStore = ServiceLocator.getStore("ConnectionDetails");
        buildDialog(titleResId, pushEnabled, reminderEnabled);
    }

    public void buildDialog(int titleResId, final boolean pushEnabled, final boolean reminderEnabled) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleResId);
        ViewGroup dialogView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.haf_dialog_navigate_options, null);
        pushCheckBox = dialogView.findViewById(R.id.check_push);
        reminderCheckBox = dialogView.findViewById(R.id.check_reminder);

        // A disabled option is hidden but still gets its saved state; on OK it is neither saved
        // nor used.
        if (pushCheckBox != null) {
            if (!pushEnabled) {
                pushCheckBox.setVisibility(View.GONE);
            }
            pushCheckBox.setChecked(getSetting("NavigateOptionPush"));
        }

        if (reminderCheckBox != null) {
            if (!reminderEnabled) {
                reminderCheckBox.setVisibility(View.GONE);
            }
            reminderCheckBox.setChecked(getSetting("NavigateOptionReminder"));
        }

        dialog = builder.setView(dialogView)
                .setPositiveButton(R.string.haf_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A hidden or missing option counts as unchecked and leaves its stored
                        // value unchanged.
                        boolean pushChecked = false;
                        if (pushCheckBox != null && pushEnabled) {
                            pushChecked = pushCheckBox.isChecked();
                            // The choice is stored as the text "true" or "false" so getSetting can
                            // parse it back.
                            settingsStore.put("NavigateOptionPush", "" + pushChecked);
                        }

                        boolean reminderChecked = false;
                        if (reminderCheckBox != null && reminderEnabled) {
                            reminderChecked = reminderCheckBox.isChecked();
                            settingsStore.put("NavigateOptionReminder", "" + reminderChecked);
                        }

                        if (listener != null) {
                            DetailsListener callback = (DetailsListener) listener;
                            ConnectionDetailsScreen screen = callback.detailsScreen.screen;
                            screen.navigatePush = pushChecked;
                            screen.navigateReminder = reminderChecked;
                            Connection connection = callback.listener;
                            // Expiry is checked here on the listener's connection, and checked
                            // again below on the screen's current connection.
                            boolean expired = ConnectionDetailsScreen.isExpired(connection);
                            // Choosing any option for an expired connection shows a toast, and the
                            // else branch below still starts navigation.
                            if ((pushChecked || reminderChecked) && expired) {
                                UiUtils.showToast(callback.detailsScreen.screen.getContext(), R.string.haf_navigation_reminder_expiration_message);
                            }
                            // When push is wanted and the connection has not expired, only the
                            // permission request runs; this handler does not start navigation on
                            // that path.
                            if (pushChecked && !expired) {
                                PushManager.requestNotificationPermission(callback.detailsScreen.screen.requireContext(), callback.detailsScreen.screen.pushPermissionLauncher);
                            } else {
                                ConnectionDetailsScreen detailsScreen = callback.detailsScreen.screen;
                                Connection current = detailsScreen.getConnection();
                                if (current != null) {
                                    boolean currentExpired = ConnectionDetailsScreen.isExpired(current);
                                    // Navigation starts whenever a current connection exists; the
                                    // push subscription and the reminder are added only if that
                                    // connection has not expired.
                                    detailsScreen.startNavigation(current);
                                    if (pushChecked && !currentExpired) {
                                        detailsScreen.subscribePush(current);
                                    }
                                    if (reminderChecked && !currentExpired) {
                                        // The reminder is tracked and then scheduled through the
                                        // alert manager, with settings built from the connection
                                        // and the screen's request parameters.
                                        PushReminderSettings.ReminderType reminderType = PushReminderSettings.ReminderType.CONNECTION_REMINDER;
                                        TrackingUtils.trackReminderEvent(1, reminderType);
                                        ConnectionAlertManager.getInstance(detailsScreen.getContext())
                                                .scheduleAlert(PushReminderSettings.create(detailsScreen.getContext(), current, detailsScreen.requestParams, reminderType), false, false);
                                    }
                                }
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.haf_cancel, null)
                .create();
    }

    /**
     * Returns true when the key was never stored. A stored "false" gives false, and any text other
     * than "true" (case ignored) also parses to false.
     */
    public boolean getSetting(String key) {
        boolean result = true;
        if (settingsStore.getKeys().contains(key)) {
            result = Boolean.parseBoolean(settingsStore.get(key));
        }
        return result;
    }

    /**
     * Shows the dialog that the constructor built.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Marker type with no methods; the constructor receives a DetailsListener in this slot.
     */
    public interface Listener {
    }
}
