package de.talnolor.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import app.core.PlatformKitHolder;

public class IntentUtils {

    /**
     * Tries to start the app with the given app id.
     * If it can't be started, the store page of the app will be opened if requested.
     *
     * @param context   Applications context to start intent
     * @param appId     appId to start
     * @param openStore true if the store should be opened if the app couldn't be started
     * @return returns true if the app was started and false if not
     */
    public static boolean openAppById(Context context, String appId, boolean openStore) {
        boolean success = false;

        // Uses the package's launcher intent; without one, an explicit MAIN/LAUNCHER intent
        // limited to the package is tried instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appId);

        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN);

            intent.setPackage(appId);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets a non-Activity context start the app, and CLEAR_TASK only takes effect
            // together with it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        success = startActivityIfAvailable(context, intent);

        // The store is opened only after a failed start; the result stays false even then.
        if (!success && openStore) {
            PlatformKitHolder.platformKit.openStoreForApp(context, appId, true, 0);
        }
        return success;
    }

    /**
     * Only ActivityNotFoundException is mapped to false; other exceptions propagate.
     */
    public static boolean startActivityIfAvailable(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

}
