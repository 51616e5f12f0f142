/*
 * Builds the onboarding page where the user picks an avatar picture. The constructor obtains the
 * shared avatar view model for the fragment's activity and wires an AvatarImageController to it,
 * so that tapping the picture and permission results both go through that controller. createView
 * inflates the layout and binds the view model's avatar drawable to the icon, and postAction saves
 * the avatar before letting the page flow continue.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.utils.livedata.BindingUtils;

import java.util.Map;

public final class AvatarOnboardingPage extends BasePage implements ProductFilterListener {

    public final AvatarImageController permissionController;
    public final KidsAppAvatarViewModel presenter;

    public FrameLayout avatarContainer;
    public ImageView avatarIcon;

    /**
     * The view model is fetched before the controller is built because the controller receives it;
     * the same instance is also returned by createPresenter.
     */
    public AvatarOnboardingPage(final BaseScreenFragment fragment, ScreenNavigator2 talnolorViewNavigation) {
        super(fragment);
        presenter = KidsAppAvatarViewModel.get(fragment.requireActivity(), fragment);
        permissionController = new AvatarImageController(getContext(), fragment.getPermissionsRequest(), talnolorViewNavigation, presenter, fragment);
    }

    @Override
    public final View createView(final ViewGroup root) {
        final View ret = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.haf_view_kidsapp_onboarding_avatar, root, false);
        avatarContainer = ret.findViewById(R.id.avatar_picture_container);
        avatarIcon = ret.findViewById(R.id.kidsapp_avatar_icon);

        // The container is looked up by id and may be absent from the layout, so the click handler
        // is only attached when it exists.
        if (avatarContainer != null) {
            avatarContainer.setOnClickListener(new AvatarClickListener());
        }

        // The icon then follows the view model's avatar drawable for as long as the fragment's
        // lifecycle allows, so an edited avatar appears without refreshing the page.
        BindingUtils.bindDrawable(avatarIcon, fragment, presenter.avatarDrawable);

        return ret;
    }

    @Override
    public final LiveFlagProvider createPresenter() {
        return presenter;
    }

    @Override
    public final void postAction(final Runnable onFinish) {
        presenter.saveAvatar();
        onFinish.run();
    }

    @Override
    public final void onFiltersChanged(final Map<String, Boolean> permission) {
        try {
            permissionController.onPermissionResult(permission);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the controller's edit menu on the parent fragment manager when the picture container
     * is tapped.
     */
    public final class AvatarClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            try {
                permissionController.showEditMenu(fragment.getParentFragmentManager(), fragment);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }
    }
}
