/*
 * Display data for one permission entry: title, icon, description, a key, label resources for the
 * on, active and off states, and an optional array of permission strings. Its state is exposed as
 * observable LiveData that starts at REVOKED, while granted is a separate flag that only
 * markGranted sets and nothing here derives from the state.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.android.R;
import de.talnolor.utils.PermissionUtils;

public final class PermissionItem {
    /**
     * Uses setValue, so this must be called on the main thread; active observers are notified
     * synchronously.
     */
    public final void setState(PermissionUtils.PermissionGroupState permissionGroupState) {
        state.setValue(permissionGroupState);
    }

    public MutableLiveData<PermissionUtils.PermissionGroupState> state = new MutableLiveData<>(PermissionUtils.PermissionGroupState.REVOKED);
    public final String key;
    public String title;
    public Drawable icon;
    public String description;
    public boolean granted;
    public int onTextRes, activeTextRes, offTextRes;

    public PermissionItem(@NonNull String title, Drawable icon, @NonNull String description, String permissionKey) {
        // This constructor uses the same on label for both the on and the active state.
        onTextRes = R.string.haf_settings_permissions_on;
        activeTextRes = R.string.haf_settings_permissions_on;
        offTextRes = R.string.haf_settings_permissions_off;

        this.title = title;
        this.icon = icon;
        this.description = description;
        this.key = permissionKey;
    }

    public PermissionItem(@NonNull String title, Drawable icon, @NonNull String description, int onTextRes, int activeTextRes, int offTextRes) {
        this.title = title;
        this.icon = icon;
        this.description = description;
        // This constructor always uses the location key, whatever labels are passed in.
        this.key = "permission-location";
        this.onTextRes = onTextRes;
        this.activeTextRes = activeTextRes;
        this.offTextRes = offTextRes;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Drawable getIcon() {
        return this.icon;
    }

    public final String getTitle() {
        return title;
    }

    public final MutableLiveData<PermissionUtils.PermissionGroupState> getState() {
        return this.state;
    }

    public String[] permissions;

    public final String[] getPermissions() {
        return permissions;
    }

    public final String getKey() {
        return key;
    }

    public final void markGranted() {
        this.granted = true;
    }

    public final void setPermissions(String[] arr) {
        this.permissions = arr;
    }

    public final boolean isGranted() {
        return granted;
    }

}
