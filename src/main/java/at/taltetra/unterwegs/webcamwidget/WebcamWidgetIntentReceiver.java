/*
 * Receives broadcasts for the webcam widget and passes each one, with its Context, to a new
 * IntentReceiverHelper that does the handling.
 */
package at.taltetra.unterwegs.webcamwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import at.taltetra.unterwegs.webcamwidget.utils.IntentReceiverHelper;

public class WebcamWidgetIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IntentReceiverHelper irh = new IntentReceiverHelper();
		irh.onReceive(context, intent);
	}
}
