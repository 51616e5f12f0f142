/*
 * Builds and launches a feedback email intent whose recipients come from the app config and whose
 * body embeds a device and app report. sendFeedback fails fast when no recipient is configured,
 * unless that check is disabled. It then adds version, device, locale and optional push details
 * before starting a mail app. A missing mail app shows a toast instead of crashing.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.platform.PlatformKit;
import de.talnolor.utils.AppInfoFormatter;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

public final class FeedbackMailer {

    public final Context context;

    public FeedbackMailer(Context context) {
        this.context = context;
    }

    public final void sendFeedback(Context context) {
        // ACTION_SENDTO with a bare mailto: URI limits matching apps to email clients.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO).setType("text/plain").setData(Uri.parse("mailto:"));

        String[] feedbackEmails = AppConfig.getInstance().getStringArray("SMARTREVIEW_FEEDBACK_MAIL", "");
        // Throws when the check is on and the list is null, empty or holds a single empty entry.
        // With the check disabled, whatever the config returns is passed on as the recipients.
        if (!AppConfig.getInstance().getBoolean("SMARTREVIEW_DISABLE_FEEDBACK_MAIL_CHECK", false) && (feedbackEmails == null
                || feedbackEmails.length == 0 || (feedbackEmails.length == 1 && TextUtils.isEmpty(
                feedbackEmails[0])))) {
            throw new RuntimeException("No feedback email configured.");
        }
        emailIntent.putExtra(Intent.EXTRA_EMAIL, feedbackEmails);

        if (this.context.getString(R.string.haf_smartreview_feedback_mail_subject) != null) {
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    this.context.getString(R.string.haf_smartreview_feedback_mail_subject));
        }

        //collect relevant app information
        StringBuilder version = new StringBuilder();

        //version info
        if (AppUtils.isLibrary()) {
            // In library builds the hosting app's version comes first, followed by the library
            // version label with its full version name.
            version.append("App: ").append(AppUtils.getCoatVersionName(this.context)).append("\n");
            version.append("TALNOLOR-Library-Version: ").append(AppUtils.getVersionLabel()).append(" (").append(
                    AppUtils.getAppVersionName(true)).append(")\n");
        } else {
            version.append("App: ").append(AppUtils.getVersionLabel()).append(" (").append(
                    AppUtils.getAppVersionName(true)).append(")\n");
        }
        version.append("Model: ").append(AppInfoFormatter.getModelName()).append("\n");
        version.append("System version: ").append(Build.VERSION.SDK_INT).append("\n");
        PlatformKit platformKit = PlatformKitHolder.platformKit;
        // Both the label prefix and the version string for the platform services come from the
        // platform kit.
        version.append(platformKit.getServicesVersionPrefix(this.context, false)).append(" ")
                .append(platformKit.getServicesVersion(this.context)).append("\n");
        version.append("Language: ").append(AppInfoFormatter.getLanguage(this.context)).append("\n");
        version.append("Locale: ").append(AppInfoFormatter.getLocale(this.context)).append("\n");
        version.append("Timezone: ").append(AppInfoFormatter.getTimezone()).append("\n");

        //push registration details
        if (AppConfig.getInstance().isAnyPushEnabled()) {
            String pushUserId = PushRegistrationHandler.getInstance().getUserId(this.context);
            String pushRegistrationId = PushRegistrationHandler.getInstance().getRegistrationId(this.context);
            // Empty or null push values are written as N/A, so both lines are always present when
            // push is enabled.
            version.append("Push user ID: ").append(TextUtils.isEmpty(pushUserId) ? "N/A" : pushUserId).append("\n");
            version.append("Push token: ").append(TextUtils.isEmpty(pushRegistrationId) ? "N/A" : pushRegistrationId)
                    .append("\n");
        }

        // The collected report is substituted into the formatted mail content string.
        String mailContent = this.context.getString(R.string.haf_smartreview_feedback_mail_content, version.toString());
        if (mailContent != null) {
            emailIntent.putExtra(Intent.EXTRA_TEXT, mailContent);
        }

        // When no installed app can handle the intent, a toast reports the error rather than
        // letting the exception escape.
        try {
            context.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            UiUtils.showToast(context, R.string.haf_error_smartreview_feedback);
        }
    }

}
