/*
 * Fills a settings button from a PermissionItem's icon, title and description, then follows the
 * item's observable state so that the status line switches between the on, limited and off texts
 * as the permission's state changes; bindPermission is the single entry point and updateStatus
 * does the switching.
 */
package de.talnolor.ui.view;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import de.talnolor.utils.PermissionUtils;

import app.core.PermissionItem;

/**
 * Special button that displays information about a permission: texts, hint about active/inactive and listens for updates.
 */
public class ShowPermissionButton extends SettingsButton {

    public ShowPermissionButton(Context context) {
        super(context);
    }

    public final void bindPermission(LifecycleOwner lifecycleOwner, PermissionItem permission) {
        setIcon(permission.getIcon());
        setTitle(permission.getTitle());
        setDescription(permission.getDescription());
        // The cast is needed because the observed value arrives untyped; every value the state
        // emits is handed to updateStatus together with the same permission.
        permission.getState().observe(lifecycleOwner, groupState -> updateStatus(permission, (PermissionUtils.PermissionGroupState) groupState));
        // The divider is decided once at bind time from isGranted and is not touched by later
        // state emissions.
        setDividerVisible(!permission.isGranted());
    }

    private void updateStatus(PermissionItem permission, PermissionUtils.PermissionGroupState groupState) {
        // A null state leaves whatever status was set before; any state other than GRANTED or
        // LIMITED shows the off text with the inactive flag.
        if (groupState != null) {
            switch (groupState) {
                case GRANTED:
                    setStatus(permission.onTextRes, true);
                    break;
                case LIMITED:
                    setStatus(permission.activeTextRes, true);
                    break;
                default:
                    setStatus(permission.offTextRes, false);
                    break;
            }
        }
    }
}
