/*
 * Reports uncaught crashes by building a mail intent with device details, app version, the stack
 * trace and collected log lines, then posting a notification whose tap lets the user pick a mail
 * app to send it. A single shared instance installs the process-wide uncaught-exception handler
 * when the class loads, and setApplication must be called on it before any report can be built.
 * The log lines live on that shared instance and are read from there in every report. If no
 * application is set, a crash produces no report at all.
 */
package de.talnolor.android;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.core.CrashExceptionHandler;

import java.util.ArrayList;
import java.util.Date;

public final class CrashReporter {

    /**
     * Creating this instance at class load runs the constructor, so touching the class is enough
     * to install the crash handler; every further construction replaces the process-wide default
     * handler again.
     */
    public static final CrashReporter instance = new CrashReporter();
    public Application application = null;

    /**
     * Entries are appended to the report in list order, one per line, after a "---- LOG ----"
     * header; sendCrashReport reads them from the shared instance, not from this.
     */
    public ArrayList<String> logLines = new ArrayList<String>();

    /**
     * Installs the handler for uncaught exceptions.
     */
    public CrashReporter() {
        // setup the crash handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashExceptionHandler(this));
    }

    /**
     * Set the application object so that Intent can be created.
     * If setApplication() has not been called no crash report will be created.
     */
    public static void setApplication(Application app) {
        // Stores on the shared instance, so it works no matter which object the handler was
        // created with.
        CrashReporter.instance.application = app;
    }

    /**
     * Assembles the report text as device fields, a blank line, version name and code, the stack
     * trace, then the log, and hands it to the notification rather than opening mail directly, so
     * nothing is shown until the user taps it.
     */
    public final void sendCrashReport(String stackTrace) {
        // Read once into a local so the null check and all later uses see the same object.
        Application app = application;
        // without an application no report can be created
        if (app == null) return;

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        // build the mail subject
        String subject = "Crash Report " + app.getString(R.string.haf_app_name) + " "
                + new Date().toLocaleString();

        // create the information about the device that sent the crash report
        StringBuilder deviceInfo = new StringBuilder(200);
        deviceInfo.append("BOARD: ").append(Build.BOARD).append("\n");
        deviceInfo.append("BRAND: ").append(Build.BRAND).append("\n");
        deviceInfo.append("DEVICE: ").append(Build.DEVICE).append("\n");
        deviceInfo.append("DISPLAY: ").append(Build.DISPLAY).append("\n");
        deviceInfo.append("FINGERPRINT: ").append(Build.FINGERPRINT).append("\n");
        deviceInfo.append("HOST: ").append(Build.HOST).append("\n");
        deviceInfo.append("ID: ").append(Build.ID).append("\n");
        deviceInfo.append("MODEL: ").append(Build.MODEL).append("\n");
        deviceInfo.append("PRODUCT: ").append(Build.PRODUCT).append("\n");
        deviceInfo.append("TAGS: ").append(Build.TAGS).append("\n");
        deviceInfo.append("TIME: ").append(Build.TIME).append("\n");
        deviceInfo.append("TYPE: ").append(Build.TYPE).append("\n");
        deviceInfo.append("USER: ").append(Build.USER).append("\n");
        deviceInfo.append("INCREMENTAL: ").append(Build.VERSION.INCREMENTAL).append("\n");
        deviceInfo.append("RELEASE: ").append(Build.VERSION.RELEASE).append("\n");
        deviceInfo.append("SDK: ").append(Build.VERSION.SDK).append("\n\n");
        // Version data comes from the package manager; if the lookup fails the two version lines
        // are skipped and the report still goes out.
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            deviceInfo.append("VersionName: ").append(pi.versionName).append("\n");
            deviceInfo.append("VersionCode: ").append(pi.versionCode).append("\n\n");
        } catch (PackageManager.NameNotFoundException e) {
            // if it does happen, the version information is left out
        }

        // The stack trace follows the version block directly, with no header of its own.
        String text = deviceInfo.toString() + stackTrace;

        // add the log lines that we have collected so far after this
        StringBuilder logLines = new StringBuilder("---- LOG ----\n\n");
        for (int i = 0; i < CrashReporter.instance.logLines.size(); i++) {
            logLines.append(CrashReporter.instance.logLines.get(i));
            logLines.append("\n");
        }
        text += logLines.toString();

        String[] TO = {"android-crash-reports@vendor.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // The mail message type limits the chooser to apps that can send mail.
        emailIntent.setType("message/rfc822");

        // let the user choose the app to send this mail with
        Intent chooser = Intent.createChooser(emailIntent, "Send Crash Report");

        // The pending intent uses request code 0 with FLAG_UPDATE_CURRENT, so a later report
        // replaces the extras of an earlier pending one instead of creating a second intent.
        Notification notif = new NotificationCompat.Builder(app, "de.talnolor.android.basis.notification.standardchannel")
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(app.getResources().getString(R.string.haf_app_name))
                .setContentText("Send Crash Report")
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(app, 0, chooser, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build();

        // Plain assignment replaces any flags the builder set; auto-cancel removes the
        // notification once tapped, and the fixed id 100 makes a newer report replace an older
        // notification.
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).notify(100,
                notif);
    }
}
