package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.android.R;

import app.core.AppConfig;
import app.core.BaseScreenFragment;
import app.core.LicenceDialogs;
import app.core.OfflinePlanManager;
import app.core.UrlBuilder;
import app.core.WebViewScreen;

/**
 * Provides methods for generating the imprint information.
 */
public final class AppInfoUtils {

    /**
     * Shows the imprint information as dialog.
     */
    public static void showDialog(Context context) {
        Resources resources = context.getResources();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String versionDevelopInfo = AppUtils.getVersionDevelopInfo();
        // The blank-line separator after the develop info is added only when that info is
        // non-empty, so a missing value leaves no extra gap.
        builder
                .append(AppUtils.getVersionLabel()).append("\n\n")
                .append(resources.getString(R.string.haf_info_version)).append(" ").append(AppUtils.getAppVersionName(true)).append(("\n\n"))
                .append(versionDevelopInfo).append(TextUtils.isEmpty(versionDevelopInfo) ? "" : ("\n\n"))
                .append(resources.getString(R.string.haf_info_liability)).append(("\n\n"))
                .append(resources.getString(R.string.haf_info_copyright, AppUtils.getVersionBuildYear())).append("\n\n")
                .append(OfflinePlanManager.describeOfflineData(context))
                .append(TalnolorTextUtils.addClickListener(
                        resources.getString(R.string.haf_info_licence_info),
                        () -> LicenceDialogs.showLicenseDialog(context)
                ));
        DialogUtils.showDialogWithClickableContent(context, context.getResources().getString(R.string.haf_nav_title_imprint), builder);
    }

    /**
     * Creates a web view screen showing the imprint.
     */
    public static BaseScreenFragment createWebview(Context context) {
        String title = context.getString(R.string.haf_nav_title_imprint);
        // A missing URL_INFO key falls back to an empty string before it is resolved and parsed
        // into a builder that the query parameters below extend.
        Uri.Builder builder = Uri.parse(UrlBuilder.resolveUrl(context, AppConfig.getInstance().getString("URL_INFO", ""))).buildUpon();

        // The config value of each key becomes the query parameter name. For example, if
        // URL_INFO_VERNO holds "v" and the version code is 42, the URL gains v=42. Each parameter
        // is added only when its key exists.
        if (AppConfig.getInstance().hasKey("URL_INFO_VEROUTPUT")) {
            builder.appendQueryParameter(AppConfig.getInstance().getString("URL_INFO_VEROUTPUT", ""), AppUtils.getAppVersionName(true));
        }

        if (AppConfig.getInstance().hasKey("URL_INFO_VERNO")) {
            builder.appendQueryParameter(AppConfig.getInstance().getString("URL_INFO_VERNO", ""), String.valueOf(AppUtils.getVersionCode()));
        }

        if (AppConfig.getInstance().hasKey("URL_INFO_YEAR")) {
            builder.appendQueryParameter(AppConfig.getInstance().getString("URL_INFO_YEAR", ""), AppUtils.getVersionBuildYear());
        }
        return AppInfoWebViewScreen.createInstance(title, builder.build().toString());
    }

    public static class AppInfoWebViewScreen extends WebViewScreen {

        public static AppInfoWebViewScreen createInstance(String title, final String url) {
            AppInfoWebViewScreen screen = new AppInfoWebViewScreen();
            Bundle args = new Bundle();
            args.putString("de.talnolor.framework.WebViewScreen.URL", url);
            args.putString("de.talnolor.framework.WebViewScreen.TITLE", title);
            args.putBoolean("de.talnolor.framework.WebViewScreen.CALL_EXTERNAL_BROWSER", true);
            args.putBoolean("de.talnolor.framework.WebViewScreen.EXTRA_ENABLE_DARK_MODE", true);
            args.putString("de.talnolor.framework.WebViewScreen.EXTRA_TRACKING_KEY", "imprint");
            // The values reach the screen only through these arguments, so they are attached
            // before the instance is returned.
            screen.setArguments(args);
            return screen;
        }

        @Override
        public final boolean handleUrlOverride(String url) {
            // If URL_INFO_LICENSE is not configured, the licence URL is the app's inter-app scheme
            // followed by "://licensetext".
            String licenseUrl = AppConfig.getInstance().getString("URL_INFO_LICENSE", requireContext().getString(R.string.haf_interapp_intent_filter_scheme) + "://licensetext");
            // Only an exact string match opens the licence dialog. Returning true marks the URL as
            // handled here.
            if (licenseUrl.equals(url)) {
                LicenceDialogs.showLicenseDialog(requireContext());
                return true;
            }
            return false;
        }

    }
}
