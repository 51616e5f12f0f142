/*
 * Shows an opt-in dialog once per configured dialog id: run compares the id from
 * SIMPLE_OPT_IN_DIALOG_ID with the last confirmed id in DIALOG_ID_STORAGE and either posts the
 * dialog to the UI thread or calls enqueue with no tasks. confirmOptIn records the current
 * configured id so that id is not shown again.
 */
package app.core;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public final class OptInDialogTask extends ActivityTask {

	public OptInDialogTask() {
		super(JobType.OPT_IN, null);
	}

	public static View createDialogView(OptInDialogTask task, final AppCompatActivity parentActivity, final AlertDialog dialog) {
		View dlgView = LayoutInflater.from(parentActivity).inflate(R.layout.haf_dialog_optin, null);

		final View.OnClickListener dialogDismissListener = new DismissClickListener(task, dialog);
		dlgView.findViewById(R.id.accept_button).setOnClickListener(dialogDismissListener);

		final TextView messageView = (TextView) dlgView.findViewById(R.id.dlg_message);
		// LinkMovementMethod makes links in the message text clickable.
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		return dlgView;
	}

	@Override
	public final void run() {

		int availableDialogId = AppConfig.getInstance().getInt(0, "SIMPLE_OPT_IN_DIALOG_ID");
		int lastConfirmedDialogId = Integer.MIN_VALUE;

		Badge dialogIdStorage = ((ContextResourceProvider)ServiceLocator.services).createBadge(
				"DIALOG_ID_STORAGE");
		if (dialogIdStorage.prefs.contains("LAST_CONFIRMED_ID")) {
			lastConfirmedDialogId = Integer.parseInt(dialogIdStorage.get("LAST_CONFIRMED_ID"));
		}

		// A configured id of 0 or below disables the dialog; with id 3 it shows when the stored id
		// is 2 or nothing is stored (Integer.MIN_VALUE), not when it is 3.
		boolean isVisible = availableDialogId > 0 && availableDialogId > lastConfirmedDialogId;

		if (isVisible) {

			// the dialog has to be shown on the UI thread
			AppUtils.runOnUiThread(new OptInDialogRunnable(this));
		} else {
			enqueue(new ActivityTask[0]);
		}
	}

	public static void confirmOptIn(OptInDialogTask task) {
		// save in prefs, that the dialog id was already seen
		Badge dialogIdStorage = ((ContextResourceProvider)ServiceLocator.services).createBadge(
				"DIALOG_ID_STORAGE");
		// Stores the value read from config now as a decimal string, which run parses back with
		// Integer.parseInt.
		dialogIdStorage.put("LAST_CONFIRMED_ID", "" + AppConfig.getInstance().getInt(0, "SIMPLE_OPT_IN_DIALOG_ID"));
	}

	public static void enqueueNext(OptInDialogTask task, ActivityTask[] tasks) {
		task.enqueue(tasks);
	}
}
