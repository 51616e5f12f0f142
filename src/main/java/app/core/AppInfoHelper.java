/*
 * Builds the label and value rows for an app information screen and keeps the tap counter that
 * leads to a hidden debug screen. The constructor fills items once through buildItems, so the rows
 * show the state at construction time. Only the services version row has an action, and tapping it
 * calls onVersionTapped. On each third tap a saved numeric password is checked, and if it does not
 * match, a dialog asks for one. checkPassword saves any numeric entry to the default shared
 * preferences and opens DebugInfoActivity when the entry matches.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.InputType;
import android.util.Pair;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import de.talnolor.android.R;
import de.talnolor.app.debug.DebugInfoActivity;
import de.talnolor.platform.PlatformKit;
import de.talnolor.utils.AppInfoFormatter;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public final class AppInfoHelper {
    public final ArrayList<InfoItem> items;
    public Activity activity;
    public int remainingTaps = 3;

    /**
     * One row of the list; action stays null for every row except the one that reacts to taps.
     */
    public final class InfoItem {

        public final Runnable getAction() {
            return action;
        }

        public final String getTitle() {
            return title;
        }

        public final String getValue() {
            return value;
        }

        public final String title;
        public final String value;
        public final Runnable action;

        public InfoItem(String titleParam, String valueParam, Runnable actionParam) {
            this.title = titleParam;
            this.value = valueParam;
            this.action = actionParam;
        }
    }

    /**
     * activity must be assigned before buildItems runs, because every row reads its strings or
     * values through it.
     */
    public AppInfoHelper(FragmentActivity activity) {
        this.activity = activity;
        items = buildItems();
    }

    public final String getAppName() {
        return activity.getString(R.string.haf_app_name);
    }

    public final String getCopyright() {
        return AppInfoFormatter.getCopyrightString(activity);
    }

    public final ArrayList<InfoItem> getItems() {
        return items;
    }

    public final static boolean isSystemInfoEnabled() {
        return AppConfig.instance.getBoolean("SETTINGS_SHOW_SYSTEM_INFO", true);
    }

    public final void addItem(ArrayList list, int titleResId, String value) {
        String title = activity.getString(titleResId);
        list.add(new InfoItem(title, value, null));
    }

    public final ArrayList<InfoItem> buildItems() {
        ArrayList result = new ArrayList();
        // When AppUtils.isLibrary() is true, the version label shows getCoatVersionName and a
        // second library-version row follows; otherwise there is a single version row.
        if (AppUtils.isLibrary()) {
            addItem(result, R.string.haf_settings_info_version, AppUtils.getCoatVersionName(activity));
            addItem(result, R.string.haf_settings_info_library_version, AppUtils.getAppVersionName(true));
        } else {
            addItem(result, R.string.haf_settings_info_version, AppUtils.getAppVersionName(true));
        }

        // The caution row has an empty title and is added only while the hci_url_override_enable
        // debug preference is on.
        if (DebugPrefsKt.getBoolPref("hci_url_override_enable")) {
            String caution = activity.getString(R.string.haf_hci_url_override_caution);
            result.add(new InfoItem("", caution, null));
        }

        addItem(result, R.string.haf_settings_info_model, AppInfoFormatter.getModelName());
        addItem(result, R.string.haf_settings_info_system_version, String.valueOf(Build.VERSION.SDK_INT));
        // This row's title comes from the platform kit rather than from a string resource.
        PlatformKit platformKit = PlatformKitHolder.platformKit;
        String prefix = platformKit.getServicesVersionPrefix(activity, true);
        String version = platformKit.getServicesVersion(activity);
        Runnable onTap = new Runnable() {
            public final void run() {
                onVersionTapped();
            }
        };
        result.add(new InfoItem(prefix, version, onTap));

        addItem(result, R.string.haf_settings_info_language, AppInfoFormatter.getLanguage(activity));
        addItem(result, R.string.haf_settings_info_locale, AppInfoFormatter.getLocale(activity));
        addItem(result, R.string.haf_settings_info_timezone, AppInfoFormatter.getTimezone());
        // Each pair becomes a row with first as the title and second as the value; a null result
        // adds no rows.
        Vector warnings = OfflinePlanManager.buildOfflineWarnings(activity);
        if (warnings != null) {
            Iterator iterator = warnings.iterator();

            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                String first = (String) pair.first;
                String second = (String) pair.second;
                InfoItem item = new InfoItem(first, second, null);
                result.add(item);
            }
        }
        return result;
    }

    public final void showLicenses() {
        LicenceDialogs.showLicenseDialog(activity);
    }

    /**
     * Example: starting at 3, two taps leave 2 and then 1. The third tap reaches 0, tries the
     * saved password, prompts only if that fails, and resets the counter to 3 either way.
     */
    public final void onVersionTapped() {
        remainingTaps--;
        if (remainingTaps == 0) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            String prefsPass = prefs.getString("log_screen_pass", null);
            if (!checkPassword(prefsPass)) {
                // The prompt allows only digits, since checkPassword rejects anything that
                // Integer.parseInt cannot read.
                final EditText input = new EditText(activity);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                (new AlertDialog.Builder(activity)).setTitle(R.string.haf_log_pass_prompt).setView(input).setPositiveButton(R.string.haf_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The return value is ignored here; on a match, checkPassword itself
                        // starts the debug screen.
                        checkPassword(input.getText().toString());
                    }
                }
                ).show();
            }
            remainingTaps = 3;
        }
    }

    /**
     * The input is compared with the LOG_SCREEN_PASS config value halved by integer division; null
     * or non-numeric input returns false before anything is saved.
     */
    public final boolean checkPassword(String password) {
        int configValue = AppConfig.getInstance().getInt(3968, "LOG_SCREEN_PASS");
        if (password == null) {
            return false;
        }

        int passwordNum = 0;
        int passHash = 0;
        try {
            passwordNum = Integer.parseInt(password);
            passHash = configValue / 2;
        } catch (NumberFormatException | NullPointerException error) {
            return false;
        }

        // save password for next time in case it was entered manually
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("log_screen_pass", password).apply();

        if (passHash == passwordNum) {
            activity.startActivity(new Intent(activity, DebugInfoActivity.class));
            return true;
        }
        return false;
    }

}
