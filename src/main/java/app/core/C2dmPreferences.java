/*
 * Static helpers that write a registration id, a user id, a server-registration flag and an
 * agreement flag into one private shared preferences file. Each write uses apply(), so it is
 * committed asynchronously.
 */
package app.core;

import android.content.Context;

public final class C2dmPreferences {

    public static void setDmRegistration(Context context, String dmRegistration) {
        context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit()
                .putString("dm_registration", dmRegistration).apply();
    }

    public static void setDmUserId(Context context, String dmUserId) {
        context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit()
                .putString("dm_user_id", dmUserId).apply();
    }

    public static void setRegisteredOnServer(Context context, boolean registeredOnServer) {
        context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit()
                .putBoolean("registered_on_server", registeredOnServer).apply();
    }

    public static void setUserAgreement(Context context, boolean userAgreement) {
        context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit()
                .putBoolean("user_agreement", userAgreement).apply();
    }

    public static boolean hasUserAgreed(Context context) {
        // True if the agreement flag is set, or if any non-empty user id is stored. For example, a
        // flag of false with the id "abc" stored still returns true. An empty or missing id counts
        // only when the flag is true.
        return context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).getBoolean("user_agreement", false) || !context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).getString("dm_user_id", "").isEmpty();
    }
}
