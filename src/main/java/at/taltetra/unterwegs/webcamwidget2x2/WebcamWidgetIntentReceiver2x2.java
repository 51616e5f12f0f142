/*
 * Broadcast receiver for the 2x2 widget that logs each received intent at error level and passes
 * it unchanged to a new IntentReceiverHelper.
 */
package at.taltetra.unterwegs.webcamwidget2x2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import at.taltetra.unterwegs.webcamwidget.utils.IntentReceiverHelper;

public class WebcamWidgetIntentReceiver2x2 extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.e("WebcamWidgetIntentReceiver2x2","receive");
    new IntentReceiverHelper().onReceive(context,intent);
  }
}
