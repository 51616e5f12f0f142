/*
 * Decides, when the job runs, whether to show the WhatsNewDialog. If it does, the dialog is shown
 * on the UI thread and enqueue is called only after the dialog is dismissed; otherwise enqueue is
 * called at once. Showing requires the feature to be enabled and a non-empty URL in AppConfig,
 * plus a configured WHATS_NEW_ID that differs from the id stored under whatsNewShown in the
 * firststart badge.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

/**
 * This class checks if it's needed to show the WhatsNewDialog. The dialog is presented once
 * for every what's new id, if the feature is enabled.
 */
public final class WhatsNewAction extends ActivityTask {

    public final boolean forceShow;

    public WhatsNewAction(boolean forceShow) {
        super(JobType.WHATS_NEW, null);
        this.forceShow = forceShow;
    }

    @Override
    public final void run() {
        Activity activity = getActivity();

        if (activity != null) {
            // Returning here leaves enqueue to the dismiss listener.
            if (isWhatsNewViewCreationNecessary(forceShow)) {
                AppUtils.runOnUiThread(() -> showWhatsNewDialog(activity));
                return;
            }
        }

        enqueue();
    }

    private boolean isWhatsNewViewCreationNecessary(boolean force) {
        if (AppConfig.getInstance().isWhatsNewEnabled()) {
            String whatsNewUrl = AppConfig.getInstance().getWhatsNewUrl();
            if (!TextUtils.isEmpty(whatsNewUrl)) {
                Badge preferenceStorage = ServiceLocator.services.createBadge("firststart");

                // With force set the method returns false, so run never shows the dialog on this
                // path; it only records the current id.
                if (force) {
                    // only marks the current id as shown
                    preferenceStorage.put("whatsNewShown", AppConfig.getInstance().getString("WHATS_NEW_ID"));
                    return false;
                } else {
                    // Example: with stored id 3 and configured id 4, the dialog is shown and 4 is
                    // stored, so the next run finds the ids equal and skips it; the id is stored
                    // before the dialog appears.
                    boolean whatsNewNotShownYet = !preferenceStorage.prefs.contains("whatsNewShown") ||
                            !preferenceStorage.get("whatsNewShown").equals(AppConfig.getInstance().getString("WHATS_NEW_ID"));

                    if (whatsNewNotShownYet) {
                        preferenceStorage.put("whatsNewShown", AppConfig.getInstance().getString("WHATS_NEW_ID"));
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void showWhatsNewDialog(Activity activity) {
        WhatsNewDialog dialog = new WhatsNewDialog(activity);

        dialog.setOnDismissListener(dialog1 -> enqueue());

        Webbug.trackScreen(activity, "whatsnew");


        dialog.dialog.show();
    }
}
