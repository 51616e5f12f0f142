/*
 * Immutable error code paired with an optional technical message and an optional user-facing
 * message, both of which remain mutable. Only the code NONE counts as no error.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RequestError {

    /**
     * The only required field; both messages may stay null.
     */
    @NonNull
    public final RequestErrorCode code;

    @Nullable
    public CharSequence message;

    @Nullable
    public String technicalMessage;

    public RequestError(@NonNull RequestErrorCode code, @Nullable String technicalMessage) {
        this(code, technicalMessage, null);
    }

    /**
     * The given string becomes the user-facing message, not technicalMessage, which stays null;
     * the code is UNKNOWN.
     */
    public RequestError(@Nullable String technicalMessage) {
        this(RequestErrorCode.UNKNOWN, null, technicalMessage);
    }

    public RequestError(@NonNull RequestErrorCode code, @Nullable String technicalMessage, @Nullable CharSequence message) {
        this.code = code;
        this.technicalMessage = technicalMessage;
        this.message = message;
    }

    @NonNull
    public RequestErrorCode getCode() {
        return code;
    }

    @Nullable
    public String getTechnicalMessage() {
        return technicalMessage;
    }

    @Nullable
    public CharSequence getMessage() {
        return message;
    }

    /**
     * True for every code except NONE, including CANCELLED.
     */
    public boolean isError() {
        return code != RequestErrorCode.NONE;
    }

    /**
     * Codes are compared by identity; the H_ values carry numbers whose meaning this enum does not
     * define.
     */
    public enum RequestErrorCode {
        NONE,
        CANCELLED,
        UNKNOWN,
        UPDATE_REQUIRED,
        AUTHENTIFICTAION,
        REQUEST_INVALID,
        REQUEST_INCOMPLETE,
        REQUEST_UNSUPPORTED,
        REQUEST_SEARCHMODE_IMPOSSIBLE,
        DEVICE_OFFLINE,
        SERVER_CONNECTION_ERROR,
        INTERNAL_STORAGE_ERROR,
        ONLINE_MATCH_FAILED,
        NO_RESPONSE,
        RESPONSE_EMPTY,
        RESULT_INVALID,
        RESULT_REQUEST_OUTDATED,
        SOT_ERROR,
        SOT_BEFORE_START,
        SOT_AFTER_ARRIVAL,
        SOT_ALTERNATIVES_AT_DESTINATION,
        SOT_TRAIN_CANCELLED,
        SOT_RECONSTRUCTION_FAILED,
        SOT_EARLY,
        SOT_LATE,
        SCROLL_NOT_POSSIBLE,
        TRIPSEARCH_EMPTY_RESULT,
        TRAINSEARCH_EMPTY_RESULT,
        H_200,
        H_390,
        H_410,
        H_455,
        H_460,
        H_480,
        H_481,
        H_482,
        H_500,
        H_887,
        H_888,
        H_889,
        H_890,
        H_891,
        H_892,
        H_895,
        H_899,
        H_900,
        H_901,
        H_9220,
        H_9230,
        H_9240,
        H_9250,
        H_9260,
        H_9280,
        H_9300,
        H_9320,
        H_9360,
        H_9380,
        H_9400,
        CGI_FAIL,
        CGI_MEMORY,
        CGI_COMMUNICATION,
        CGI_VERSION,
        OUT_OF_REGION,
        CLOUD_WRITE_ERROR,
        CLOUD_READ_ERROR,
        CLOUD_PARSE_ERROR,
        HAMM,
        HAMM_LOAD,
        LOCATIONS_TOO_CLOSE,
        INVALID_CAPTCHA_TOKEN,
        GRAPH,
        SUB_GRAPH,
        VIEW,
        PLANRT_TOO_OLD
    }
}
