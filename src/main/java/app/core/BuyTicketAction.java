/*
 * Handles a buy-ticket request passed through the ticketing bridge. When the first argument is an
 * Activity, it builds an Intent carrying a service level, then either returns it as that
 * activity's result or starts a buy action in the same package, and finally finishes the activity.
 * The lifecycle callbacks do nothing.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public final class BuyTicketAction extends TicketingBridge {
    @Override
    public final void onClose() {
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onInit() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void buyTicket(Object... args) {
        Object target = args[0];
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            // The service level falls back to "buyPass" when there is no second argument or it is
            // not a String. args must hold at least one element, or reading args[0] throws.
            String serviceLevel = (args.length < 2 || !(args[1] instanceof String)) ? "buyPass" : args[1].toString();
            Intent intent = new Intent();
            intent.putExtra("serviceLevel", serviceLevel);
            if (activity.getCallingActivity() != null) {
                // When the activity was started for a result, it returns RESULT_OK with the
                // service level. Otherwise the buy action is started inside its own package.
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                intent.setAction("de.talnolor.android.ACTION_BUY_TICKET");
                intent.setPackage(activity.getPackageName());
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // A missing handler is only logged, and the activity is still finished below.
                    Log.e("Bytemark", "Buy Intent failed", e);
                }
            }
            activity.finish();
        }
    }
}
