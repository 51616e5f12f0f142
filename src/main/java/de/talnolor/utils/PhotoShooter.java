package de.talnolor.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.core.RequestPermissionsContract;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Asks for the camera permission, lets the camera app write into a cache file, then decodes,
 * rotates and optionally masks the image.
 */
public class PhotoShooter {

    public final Context context;
    public final ActivityResultLauncher<Uri> cameraLauncher;
    public final ActivityResultLauncher<String[]> permissionLauncher;
    public final PhotoCallback callback;
    public final int width;
    public final int height;
    public Drawable maskDrawable;

    /**
     * Initializes a new PhotoShooter which masks the
     * taken photo with the specified maskDrawable.
     *
     * @param context        The context of the calling activity
     * @param activityCaller The calling activity that implements ActivityResultCaller
     * @param maskDrawable   A shape drawable that will be used as mask for the picture.
     */
    public PhotoShooter(Context context, ActivityResultCaller activityCaller, PhotoCallback callback,
                        @NonNull Drawable maskDrawable) {
        // The target size comes from the mask's intrinsic size. The mask is stored after
        // delegating because this() must come first.
        this(context, activityCaller, callback, maskDrawable.getIntrinsicWidth(),
                maskDrawable.getIntrinsicHeight());
        this.maskDrawable = maskDrawable;
    }

    /**
     * Initializes a new PhotoShooter which scales the
     * taken photo to the specified width and height. There will be no mask applied.
     *
     * @param context        The context of the calling activity
     * @param activityCaller The calling activity that implements ActivityResultCaller
     * @param width          The desired width of the picture after scaling.
     * @param height         The desired height of the picture after scaling.
     */
    public PhotoShooter(Context context, ActivityResultCaller activityCaller, PhotoCallback callback, int width,
                        int height) {
        this.context = context;
        this.callback = callback;
        this.height = height;
        this.width = width;

        // Launchers are registered in the constructor because AndroidX requires registration
        // before the caller is started.
        permissionLauncher = activityCaller.registerForActivityResult(
                new RequestPermissionsContract(),
                result -> onPermissionResult(callback, result));

        cameraLauncher = activityCaller.registerForActivityResult(
                new ActivityResultContracts.TakePicture(),
                result -> onPictureResult(callback, result));
    }

    public void checkPermissionsAndTakePhoto() {
        permissionLauncher.launch(new String[]{
                Manifest.permission.CAMERA
        });
    }

    private void onPermissionResult(PhotoCallback callback, Map<?, ?> result) {
        Object cameraPermissionIndicator = result.get(Manifest.permission.CAMERA);
        // Only an explicit FALSE stops here. A missing entry proceeds to the camera.
        if (cameraPermissionIndicator != null && cameraPermissionIndicator == Boolean.FALSE) {
            callback.onPhotoError(PhotoCallback.ErrorCode.CAMERA_PERMISSION_MISSING);
            return;
        }
        // onPictureResult reads from this same path, so both must stay identical.
        File shared = new File(context.getCacheDir(), "sharedCache");
        File shareImage = null;
        if (shared.exists() || shared.mkdirs()) {
            shareImage = new File(shared, "camera_import.jpg");
        }
        if (shareImage == null) {
            this.callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
            return;
        }

        // launch activity
        Uri fileUri = FileProvider.getUriForFile(
                context,
                AppUtils.getFileProviderAuthority(context),
                shareImage);
        cameraLauncher.launch(fileUri);
    }

    /**
     * The Boolean result is not checked. A missing or unreadable file shows up as a null decode
     * below.
     */
    private void onPictureResult(PhotoCallback callback, Boolean result) {
        File shared = new File(context.getCacheDir(), "sharedCache");
        File shareImage = null;
        if (shared.exists() || shared.mkdirs()) {
            shareImage = new File(shared, "camera_import.jpg");
        }
        if (shareImage == null) {
            callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
            return;
        }

        BitmapFactory.Options bOpts = new BitmapFactory.Options();
        // The first pass reads only the bounds, so inSampleSize can shrink the full decode towards
        // width × height.
        bOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shareImage.getAbsolutePath(), bOpts);
        bOpts.inSampleSize = GraphicUtils.calculateInSampleSize(bOpts, this.width, height);
        bOpts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(shareImage.getAbsolutePath(), bOpts);
        if (bitmap == null) {
            callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
            return;
        }
        try {
            ExifInterface ei = new ExifInterface(shareImage.getAbsolutePath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only pure rotations are handled. Mirrored or normal orientations leave the bitmap as
            // decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = GraphicUtils.rotate(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = GraphicUtils.rotate(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = GraphicUtils.rotate(bitmap, 270);
                    break;

            }
        } catch (IOException e) {
            Log.e("PhotoShooter", "Cannot read exif data", e);
            // If EXIF cannot be read, the callback receives onPhotoError, not a null photo.
            callback.onPhotoError(PhotoCallback.ErrorCode.UNKNOWN);
            return;
        }

        if (maskDrawable != null) {
            bitmap = GraphicUtils.mask(bitmap, this.maskDrawable);
        }
        //noinspection ResultOfMethodCallIgnored
        shareImage.delete();

        // The cache file has already been deleted, so each photo is decoded only once.
        callback.onPhotoTaken(bitmap);
    }
}
