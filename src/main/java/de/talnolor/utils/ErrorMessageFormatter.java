/*
 * Turns errors into user-facing text from string resources. Throwables are matched by type:
 * RequestException2 maps its numeric code to a named string, RequestException3 is handed to the
 * RequestError overload, and anything else is wrapped in the generic error text. A third overload
 * maps a LocationInputStatus from input validation to a fixed message or to null.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import de.talnolor.android.R;
import de.talnolor.data.Location;

import app.core.LocationInputStatus;
import app.core.RequestException2;
import app.core.RequestError;
import app.core.RequestException3;

/**
 * shared utility to translate errors into user-facing messages
 */
public class ErrorMessageFormatter {

    public static CharSequence formatErrorForOutput(Context context, Throwable error) {
        Resources res = context.getResources();
        String message = error.getMessage();

        // The string is picked by name, e.g. code 404 looks for
        // haf_error_code_SERVER_CONNECTION_ERROR_404; getIdentifier returns 0 when no such string
        // exists, so the detail text or the unknown-error text is used instead.
        if (error instanceof RequestException2) {
            int messageResId = 0;
            try {
                int errorCode = ((RequestException2) error).code;
                messageResId = res.getIdentifier("haf_error_code_SERVER_CONNECTION_ERROR_" + errorCode, "string", context.getPackageName());
            } catch (Exception e) {
                // do nothing
            }
            if (messageResId != 0) {
                return res.getText(messageResId).toString();
            } else {
                String detail = ((RequestException2) error).detail;
                if (detail != null && detail.length() > 0) {
                    return res.getString(R.string.haf_error_generic, detail);
                }
                return res.getString(R.string.haf_error_unknown);
            }
        } else if (error instanceof RequestException3) {
            // Delegation returns early, so the message and class-name fallback below applies only
            // to other throwable types.
            RequestError info = ((RequestException3) error).errorInfo;
            // The RequestException3 is formatted from its RequestError.
            return formatErrorForOutput(context, info);
        }

        // A throwable without a message still yields readable output: its fully qualified class
        // name inside the generic text.
        if (message == null) {
            message = error.getClass().getName();
        }
        return res.getString(R.string.haf_error_generic, message);
    }

    /**
     * Builds the text in three parts: the server message; if that is null or empty, a string
     * looked up by the identifier derived from the error, or the unknown-error text when the
     * lookup finds nothing or throws; then the technical message in parentheses, e.g. message
     * Timeout and technical E7 give Timeout (E7).
     */
    public static CharSequence formatErrorForOutput(Context context, RequestError info) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        if (info.message != null) {
            sb.append(info.message);
        }

        if (sb.length() == 0) {
            Resources res = context.getResources();
            int messageResId;
            try {
                String errorMessageId = RequestErrorUtilKt.getMessageIdentifierForRequestError(info);
                messageResId = res.getIdentifier(errorMessageId,
                        "string",
                        context.getPackageName());
                if (messageResId == 0) {
                    messageResId = R.string.haf_error_unknown;
                }
            } catch (Exception e) {
                messageResId = R.string.haf_error_unknown;
            }
            sb.append(res.getText(messageResId));
        }
        if (info.technicalMessage != null) {
            sb.append(" (");
            sb.append(info.technicalMessage);
            sb.append(")");
        }

        return sb;
    }

    /**
     * Returns null for CURRENT_POSITION_UNKNOWN, and for LOCATION_UNKNOWN without a location, so callers must handle
     * null.
     */
    public static String formatErrorForOutput(Context context, LocationInputStatus locationInputStatus, Location location) {
        // A null status throws here, because switching on an enum dereferences it.
        Resources res = context.getResources();
        switch (locationInputStatus) {
            case CANCELED:
                return res.getString(R.string.haf_error_validator_cancelled);
            case LOCATION_UNKNOWN:
                if (location != null)
                    return res.getString(R.string.haf_error_validator_named_location_unknown, location.getName());
                break;
            case INPUT_INCOMPLETE:
                return res.getString(R.string.haf_error_validator_incomplete);
            case INPUT_INCOMPLETE_START:
                return res.getString(R.string.haf_error_validator_incomplete_start);
            case INPUT_INCOMPLETE_TARGET:
                return res.getString(R.string.haf_error_validator_incomplete_target);
            case INPUT_INCOMPLETE_START_TARGET:
                return res.getString(R.string.haf_error_validator_incomplete_start_target);
            case INPUT_INCOMPLETE_STATION:
                return res.getString(R.string.haf_error_validator_incomplete_station);
            case SEARCH_MODE_INCOMPATIBLE:
                return res.getString(R.string.haf_error_validator_mode_incompatible);
            case INPUT_EQUIVALENT:
                return res.getString(R.string.haf_equivalent_input);
            case INPUT_EQUIVALENT_STATIONTABLE:
                return res.getString(R.string.haf_equivalent_station_table_input);
            case CURRENT_POSITION_UNKNOWN:
                // Do nothing
                break;
            // Any status without its own case gets the unknown-error text rather than null.
            default:
                return res.getString(R.string.haf_error_unknown);
        }

        return null;
    }


}
