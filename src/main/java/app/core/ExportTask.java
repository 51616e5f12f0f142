/*
 * Fetches a shareable title and description for a LocationAction from the server in the
 * background, then has the filled action show itself on the main thread. onPreExecute requires a
 * live context and a network connection, and opens a cancelable progress dialog. doInBackground
 * picks a trip or location share request, sends it and parses the reply. onCancelled and
 * onPostExecute close the dialog. Cancelling the dialog cancels both this task and the running
 * HTTP exporter.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.annotation.MainThread;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.UiUtils;

import java.lang.ref.WeakReference;

public final class ExportTask extends AsyncTask<LocationAction, Object, LocationAction> {
    /**
     * Held weakly so a running export does not keep the Context alive; each callback rechecks it
     * and skips its UI work once it is gone.
     */
    public final WeakReference<Context> contextRef;
    public AlertDialog progressDialog;
    /**
     * Created in doInBackground just before sending, and null until then; onDialogCancel uses it
     * to abort the HTTP request in flight.
     */
    public HttpRequestTask exporter;

    public ExportTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final void onPreExecute() {
        Context context = contextRef.get();
        if (context == null) {
            cancel(true);
        } else if (!AppUtils.isDeviceOnline(context)) {
            // Cancelling here still lets doInBackground run, but its isCancelled check returns
            // null at once. AsyncTask then calls onCancelled instead of onPostExecute, so no
            // failure toast appears beside this dialog.
            cancel(true);
            new AlertDialog.Builder(context)
                    .setMessage(R.string.haf_error_device_offline)
                    .setPositiveButton(R.string.haf_ok, (d, w) -> d.dismiss()).show();
        } else {
            progressDialog = new AlertDialog.Builder(context)
                    .setView(R.layout.haf_view_progress_indeterminate)
                    .setCancelable(true)
                    .setOnCancelListener(this::onDialogCancel)
                    .show();
        }
    }

    public final void onDialogCancel(DialogInterface d) {
        cancel(true);
        if (exporter != null) {
            exporter.cancel();
        }
    }

    @Override
    public final LocationAction doInBackground(LocationAction... params) {
        Context context = contextRef.get();
        LocationAction action = params[0];
        if (context != null && action != null && !isCancelled()) {
            try {
                HCIRequest request;
                ResultValidator responseParser;
                // A set request means a trip is shared; otherwise the location and stop are
                // shared. Both builders take the same version, language and HCI configuration, and
                // each supplies its own parser for the reply.
                if (action.request != null) {
                    ShareTripRequestBuilder builder = new ShareTripRequestBuilder(
                            AppUtils.getHciVersion(),
                            context.getResources().getString(R.string.haf_config_language_key3),
                            HciConfigFactory.createAuthentication(),
                            HciConfigFactory.createConfiguration(),
                            HciConfigFactory.createClient(context));
                    request = builder.createShareTripRequest(action.request, action.getContent());
                    responseParser = builder.tripRequestCache;
                } else {
                    ShareLocationClient builder = new ShareLocationClient(
                            AppUtils.getHciVersion(),
                            context.getResources().getString(R.string.haf_config_language_key3),
                            HciConfigFactory.createAuthentication(),
                            HciConfigFactory.createConfiguration(),
                            HciConfigFactory.createClient(context));
                    request = builder.createShareLocationRequest(
                            action.location, action.stop, action.getContent());
                    responseParser = builder.builder;
                }
                HciClient exportRequest = new HciClient(context);
                exporter = new HttpRequestTask(context);
                // The parsed pair's first value becomes the title and its second the description,
                // written into the same action object that is returned.
                StringPair content = responseParser.parse(exportRequest.sendRequest(exporter, request));
                action.title = content.first;
                action.description = content.second;
                // Checked again because the user may cancel the dialog while the request runs.
                return isCancelled() ? null : action;
            } catch (Exception e) {
                // Any failure, network or parsing, becomes a null result, which onPostExecute
                // reports with a failure toast.
                return null;
            }
        }
        return null;
    }

    @MainThread
    @Override
    public final void onCancelled(LocationAction action) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @MainThread
    @Override
    public final void onPostExecute(LocationAction action) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Context context = contextRef.get();
        if (context != null) {
            if (action == null) {
                UiUtils.showToast(context, R.string.haf_export_failed);
            } else {
                action.show(context);
            }
        }
    }
}
