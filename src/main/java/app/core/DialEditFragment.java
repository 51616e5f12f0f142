/*
 * Screen for editing the dial: a circular layout with a fixed number of slots, which the app
 * config sets. The slots are filled from the quick-access location history and decorated with the
 * saved avatar picture. Both sources are observed on the view lifecycle. Picking a location in a
 * slot opens the favorite-location screen, and going back opens the avatar editor. The view and
 * adapter references are dropped in onDestroyView.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.ui.view.CircularLayout;

/**
 * Screen for editing the locations of the dial.
 */
public class DialEditFragment extends BaseScreenFragment {
    public static final int DEFAULT_SLOT = 0;
    public DialEditAvatarAdapter dialAdapter;
    public View rootView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        defaultMenuActionsShown = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.haf_screen_dial_edit, container, false);

        setTitle(getString(R.string.haf_kids_dial_edit_screen_title));

        // The same count sizes both the adapter and the layout, so every slot has an adapter
        // position.
        int dialCount = AppConfig.getInstance().getTakeMeThereMaxItemCount();

        CircularLayout dialContainer = rootView.findViewById(R.id.kidsapp_selection_circle);

        dialAdapter = new DialEditAvatarAdapter(getContext(), dialCount);
        dialContainer.setFixedChildCount(dialCount);
        // Offsets the start by half of one slot's arc from 270 degrees. With 6 slots that is
        // 360/6/2 + 270 = 300.
        dialContainer.setStartAngle(360f / dialCount / 2 + 270f);
        dialAdapter.listener = new DialSelectionListener();
        dialContainer.setAdapter(dialAdapter);
        observeData();

        return rootView;
    }

    /**
     * Loads quickAccess-history to get saved dial-locations.
     * Updates them on dial adapter.
     */
    public final void observeData() {
        // Each history emission replaces the adapter items while the view lifecycle lasts.
        History.getQuickAccessLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), items -> dialAdapter.setItems(items));

        KidsAppAvatarViewModel.get(requireActivity(), this)
                .getSavedAvatar()
                .observe(getViewLifecycleOwner(), this::updateDialSlots);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment keeps no view objects after its view is destroyed.
        rootView = null;
        dialAdapter = null;
    }

    private void updateDialSlots(AvatarPicture avatarPicture) {
        // A null picture is ignored, so the adapter keeps its previous drawable.
        if (avatarPicture != null) {
            dialAdapter.avatarDrawable = avatarPicture.drawable;
            dialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean supportsNavigationDrawer() {
        return false;
    }

    @Override
    public final boolean supportsBottomNavigation() {
        return false;
    }

    public final class DialSelectionListener implements DialLocationAdapter.Listener {
        @Override
        public final void onItemSelected(SmartLocationCandidate location) {
            // A null selection opens nothing.
            if (location != null) {
                getViewNavigator().showViewWithRoute(FavoriteLocationFragment.Factory.newInstance(location), null, 7);
            }
        }

        @Override
        public final void onBack() {
            getViewNavigator().showView(new KidsAvatarEditFragment(), 7);
        }
    }
}
