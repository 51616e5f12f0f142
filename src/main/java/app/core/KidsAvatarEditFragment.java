/*
 * Runs the kids avatar editing screen. The avatar image and the save button's enabled state are
 * bound to a shared view model. Taps on the avatar or the edit icon open the edit menu through an
 * AvatarImageController, and save stores the edit and closes the screen. A back-press callback is
 * switched on only while the view model reports unsaved changes; it then asks for confirmation
 * before reverting and leaving. The view model must be fetched in onAttach before onViewCreated
 * binds to it, and the controller created in onViewCreated is the one that later receives
 * permission results.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

import java.util.Map;

public class KidsAvatarEditFragment extends ViewBindingAdapters {

    public KidsAppAvatarViewModel viewModel;

    public AvatarImageController avatarController;

    /**
     * Starts disabled, so back navigates normally. The hasChanges observer in onViewCreated turns
     * it on and off, so the warning appears only when there is an edit to lose.
     */
    public final OnBackPressedCallback backCallback2 = new OnBackPressedCallback(false) {
        // Confirming discards the edit and leaves the screen.
        private void onConfirmExit(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Reverting before hiding makes the view model drop the edited avatar, so the
            // discarded picture is not kept after the screen closes.
            viewModel.revertAvatar();
            KidsAvatarEditFragment.this.getViewNavigator().hide();
        }

        @Override
        public final void handleOnBackPressed() {
            new AlertDialog.Builder(KidsAvatarEditFragment.this.requireContext())
                    .setMessage(R.string.haf_kids_dialog_warning)
                    .setPositiveButton(R.string.haf_yes, this::onConfirmExit)
                    .setNegativeButton(R.string.haf_no, null)
                    .show();
        }
    };


    /**
     * Uses the view model and navigation held by the controller, which only exists after
     * onViewCreated has run.
     */
    private void onSaveClicked(View view) {
        AvatarImageController avatarImageController = this.avatarController;
        avatarImageController.getAvatarViewModel().saveAvatar();
        avatarImageController.getViewNavigation().hide();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.enableDefaultMenuActions();
        this.viewModel = KidsAppAvatarViewModel.get(this.requireActivity(), this);
        // The fragment is passed as lifecycle owner, so the dispatcher only uses the callback
        // while this fragment's lifecycle allows it.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this, this.backCallback2);
        this.setTitle(this.requireContext().getString(R.string.haf_kids_avatar_edit_screen_title));
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.haf_screen_avatar_edit, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView avatarIcon = view.findViewById(R.id.kidsapp_avatar_icon);
        Button saveButton = view.findViewById(R.id.kidsapp_avatar_save_button);
        ImageView editIcon = view.findViewById(R.id.kidsapp_avatar_edit_icon);

        this.setDrawableBinding(avatarIcon, this.viewModel.getAvatarDrawable());
        this.setEnabledBinding(saveButton, this.viewModel.getHasChanges());
        this.viewModel.getHasChanges().observe(this.getViewLifecycleOwner(), enabled -> {
            // A null LiveData value counts as "no changes" and keeps the callback disabled.
            this.backCallback2.setEnabled(enabled != null && enabled);
        });
        // A new controller is built every time the view is created. The click listeners below and
        // onPermissionsResult read this field when they run.
        this.avatarController = new AvatarImageController(
                this.requireContext(),
                this.getPermissionsRequest(),
                this.getViewNavigator(),
                this.viewModel, this);
        if (avatarIcon != null) {
            avatarIcon.setOnClickListener(view2 -> {
                this.avatarController.showEditMenu(this.getChildFragmentManager(), this);
            });
        }

        if (editIcon != null) {
            editIcon.setOnClickListener(view2 -> {
                this.avatarController.showEditMenu(this.getChildFragmentManager(), this);
            });
        }

        if (saveButton != null) {
            saveButton.setOnClickListener(this::onSaveClicked);
        }
    }

    @Override
    public final void onPermissionsResult(Map<String, Boolean> map) {
        // Relies on avatarController having been assigned in onViewCreated.
        this.avatarController.onPermissionResult(map);
    }
}
