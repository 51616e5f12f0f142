/*
 * Static entry points that share either a connection or a start location and time. Each wraps its
 * input in a ConnectionAction, MailShareAction or SmsLocation and passes it to export. export then
 * either runs an ExportTask for the server-built text or fills and shows the share content
 * directly on the calling thread.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

import java.lang.ref.WeakReference;

public final class ExportUtils {

    public static void export(Context context, Connection connection) {
        export(context, new ConnectionAction(connection));
    }

    public static void exportConnection(Context context, Connection connection) {
        export(context, new MailShareAction(connection));
    }

    public static void exportConnectionDetails(Context context, Connection connection) {
        export(context, new SmsLocation(connection));
    }

    public static void export(final Context context, Location fromLocation, CalendarTime fromTime) {
        export(context, new ConnectionAction(fromLocation, fromTime));
    }

    public static void exportConnection(Context context, Location fromLocation, CalendarTime fromTime) {
        export(context, new MailShareAction(fromLocation, fromTime));
    }

    public static void exportConnectionDetails(Context context, Location fromLocation, CalendarTime fromTime) {
        export(context, new SmsLocation(fromLocation, fromTime));
    }

    public static void export(Context context, LocationAction shareAction) {
        Connection connection = shareAction.request;

        // The server path needs three things: the config flag (default true), a version code of at
        // least 1.27, and either no connection (a location-based share) or a connection with a
        // reconstruction key. For example, a connection whose reconstruction key is null never
        // takes the server path.
        boolean useServer = (MainConfig.getInstance().getBoolean("EXPORT_USE_SERVER_TEXT", true)
                && AppUtils.getHciVersionCode() >= 1.27
                && (connection == null || connection.getReconstructionKey() != null));

        if (useServer) {
            new ExportTask(context).execute(shareAction);
        } else {
            // export locally when the server text cannot be used
            Context safeContext = new WeakReference<>(context).get();
            if (safeContext != null) {
                // Any exception while filling or showing the share content ends in an
                // export-failed toast instead of propagating.
                try {
                    ShareUtils.fillShareContent(safeContext, shareAction);
                    shareAction.show(safeContext);
                } catch (Exception e) {
                    UiUtils.showToast(safeContext, safeContext.getString(R.string.haf_export_failed));
                }
            }
        }
    }
}
