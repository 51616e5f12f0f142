/*
 * Onboarding page that makes actions wait for location permission. postAction runs an action at
 * once when every permission is granted; otherwise it stores the action and starts a permission
 * request tied to the fragment's view lifecycle. onFiltersChanged receives a map of grant results:
 * it runs the stored action if all were granted, or shows a dialog leading to the app's system
 * settings if any was denied.
 */
package app.core;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.utils.AppUtils;

import java.util.Map;

public final class OnboardingPermissionPage extends LazyInflatedView implements ProductFilterListener {

    @NonNull
    public final LocationPermissionChecker permissionChecker = new LocationPermissionChecker(getContext());
    @NonNull
    public final PermissionRequestFlow permissionRequester;

    /**
     * Holds the action postponed by postAction; a later postponed call overwrites it.
     */
    @Nullable
    public Runnable pendingAction;

    public OnboardingPermissionPage(@NonNull BaseScreenFragment fragment) {
        super(fragment, R.layout.haf_view_kidsapp_onboarding_page_permission);

        permissionRequester = new PermissionRequestFlow(
                fragment.getPermissionsRequest(), permissionChecker, null, null);
    }

    private void onPermissionSettingsClicked(@SuppressWarnings("unused") DialogInterface dialog,
                                             @SuppressWarnings("unused") int which) {
        AppUtils.openSystemPermissionSettingsForApp(fragment.requireContext());
    }

    public void showSettingsDialog() {
        // The dialog can't be cancelled, so its only way out is the button that opens the app's
        // permission settings.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.haf_kids_onboarding_allow_locations_in_settings)
                .setPositiveButton(R.string.haf_settings, this::onPermissionSettingsClicked)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void postAction(@NonNull Runnable action) {
        if (permissionChecker.areAllPermissionsGranted()) {
            action.run();
        } else {
            pendingAction = action;
            permissionRequester.requestOnLifecycle(fragment.getViewLifecycleOwner());
        }
    }

    @Override
    public void onFiltersChanged(Map<String, Boolean> result) {
        // One false value is enough to count as denied; an empty map counts as all granted.
        boolean deniedAny = result.values().stream().anyMatch(isGranted -> !isGranted);

        if (deniedAny) {
            showSettingsDialog();
        } else {
            pendingAction.run();
        }
    }
}
