package de.talnolor.utils;

import android.graphics.Bitmap;

/**
 * Reports the outcome of a PhotoShooter request.
 */
public interface PhotoCallback {
    /**
     * Photo was taken and processed successfully
     */
    void onPhotoTaken(Bitmap photo);

    /**
     * An error occurred. Possible errors are:
     * {@link de.talnolor.utils.PhotoCallback.ErrorCode}
     */
    void onPhotoError(ErrorCode errorCode);

    /**
     * Enumeration of all possible errors
     */
    enum ErrorCode {
        /**
         * CAMERA_PERMISSION_MISSING is used only for an explicit denial. Every other failure is
         * UNKNOWN.
         */
        CAMERA_PERMISSION_MISSING, UNKNOWN
    }
}
