/*
 * Declares a broadcast receiver whose onReceive ignores every intent and does nothing.
 */
package at.taltetra.unterwegs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
