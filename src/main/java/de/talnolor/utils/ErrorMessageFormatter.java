package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import de.talnolor.android.R;
import de.talnolor.data.Location;

import app.core.LocationInputStatus;
import app.core.RequestException;
import app.core.ServiceErrorInfo;
import app.core.ServiceException;

/**
 * shared utility to translate errors into user-facing messages
 */
public class ErrorMessageFormatter {

    public static CharSequence formatErrorForOutput(Context context, Throwable error) {
        Resources res = context.getResources();
        String message = error.getMessage();

        if (error instanceof RequestException) {
            int messageResId = 0;
            try {
                int errorCode = ((RequestException) error).code;
                // The resource name is built from the code, for example 503 becomes
                // "haf_error_code_SERVER_CONNECTION_ERROR_503". getIdentifier returns 0 when no
                // such string exists.
                messageResId = res.getIdentifier("haf_error_code_SERVER_CONNECTION_ERROR_" + errorCode, "string", context.getPackageName());
            } catch (Exception e) {
                // do nothing
            }
            // Fallback order: the string for the code, then the generic message with the detail,
            // then the unknown-error text.
            if (messageResId != 0) {
                return res.getText(messageResId).toString();
            } else {
                String detail = ((RequestException) error).detail;
                if (detail != null && detail.length() > 0) {
                    return res.getString(R.string.haf_error_generic, detail);
                }
                return res.getString(R.string.haf_error_unknown);
            }
        } else if (error instanceof ServiceException) {
            ServiceErrorInfo info = ((ServiceException) error).errorInfo;
            // The ServiceException is formatted from its ServiceErrorInfo.
            return formatErrorForOutput(context, info);
        }

        // Without a message, the class name is shown so the text is never empty.
        if (message == null) {
            message = error.getClass().getName();
        }
        return res.getString(R.string.haf_error_generic, message);
    }

    /**
     * A server message takes precedence. Otherwise a string resource named after the error is
     * used, falling back to the unknown-error text. A technical message is appended in
     * parentheses, for example "Text (detail)".
     */
    public static CharSequence formatErrorForOutput(Context context, ServiceErrorInfo info) {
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
     * Returns null for SILENT_ERROR, and for UNKNOWN without a location, so callers must handle
     * null.
     */
    public static String formatErrorForOutput(Context context, LocationInputStatus locationInputStatus, Location location) {
        Resources res = context.getResources();
        switch (locationInputStatus) {
            case CANCEL:
                return res.getString(R.string.haf_error_validator_cancelled);
            case UNKNOWN:
                if (location != null)
                    return res.getString(R.string.haf_error_validator_named_location_unknown, location.getName());
                break;
            case NO_LOC:
                return res.getString(R.string.haf_error_validator_incomplete);
            case NO_START:
                return res.getString(R.string.haf_error_validator_incomplete_start);
            case NO_TARGET:
                return res.getString(R.string.haf_error_validator_incomplete_target);
            case NO_START_TARGET:
                return res.getString(R.string.haf_error_validator_incomplete_start_target);
            case NO_STATION:
                return res.getString(R.string.haf_error_validator_incomplete_station);
            case INVALID_OBJECT:
                return res.getString(R.string.haf_error_validator_mode_incompatible);
            case EQUAL_LOCATION:
                return res.getString(R.string.haf_equivalent_input);
            case EQUAL_STATION_TABLE_LOCATION:
                return res.getString(R.string.haf_equivalent_station_table_input);
            case SILENT_ERROR:
                // Do nothing
                break;
            default:
                return res.getString(R.string.haf_error_unknown);
        }

        return null;
    }


}
