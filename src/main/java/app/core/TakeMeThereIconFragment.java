/*
 * Shows a three-column grid of location icons and returns the chosen icon id through a keyed
 * fragment result. A caller creates the screen with newInstance, passing the current icon and a
 * request key, and listens with observeIconResult under the same key. Tapping an icon pops the
 * screen and dispatches a bundle with the chosen id. Going back instead dispatches the original
 * arguments, so the listener receives the icon the screen was opened with.
 */
package app.core;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.history.SmartLocationResourceProvider;
import de.talnolor.utils.GraphicUtils;

public class TakeMeThereIconFragment extends BaseScreenFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * The same icon key is used in both the arguments and the result bundle, which lets the
     * arguments serve as the result on back.
     */
    private static final String PARAM_ICON = "TakeMeThereIconSelectionScreen.icon";
    private static final String PARAM_REQUEST_KEY = "TakeMeThereIconSelectionScreen.requestKey";
    public String requestKey;

    public interface IconSelectionListener {
        void onIconSelected(@Nullable String str);
    }

    /**
     * Null values are left out of the arguments, so a missing icon reads back as null.
     */
    public static TakeMeThereIconFragment newInstance(@Nullable String icon, @Nullable String requestKey) {
        TakeMeThereIconFragment takeMeThereIconFragment = new TakeMeThereIconFragment();
        Bundle bundle = new Bundle();
        if (icon != null) {
            bundle.putString(PARAM_ICON, icon);
        }
        if (requestKey != null) {
            bundle.putString(PARAM_REQUEST_KEY, requestKey);
        }
        takeMeThereIconFragment.setArguments(bundle);
        return takeMeThereIconFragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // requireArguments throws when there are no arguments; newInstance always sets a bundle.
        this.requestKey = requireArguments().getString(PARAM_REQUEST_KEY);
        setTitle(R.string.haf_takemethere_image_option_icon);
        setBackHandler(() -> {
            // An empty bundle replaces missing arguments, in which case the listener receives
            // null.
            FragmentResultManager.INSTANCE.dispatchResult(this.requestKey, getArguments() == null ? new Bundle() : getArguments());
            return false;
        });
        defaultMenuActionsShown = true;
    }

    @Override
    @NonNull
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        RecyclerView recyclerView = (RecyclerView) layoutInflater.inflate(R.layout.haf_screen_takemethere_icon_selection, viewGroup, false);
        recyclerView.setAdapter(new IconAdapter());
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        return recyclerView;
    }

    /**
     * Registers for results under the given key for the owner's lifecycle; a bundle without the
     * icon key reports null.
     */
    public static void observeIconResult(@NonNull String str, @NonNull LifecycleOwner lifecycleOwner, @NonNull IconSelectionListener iconSelectionListener) {
        FragmentResultManager.INSTANCE.registerListener(str, lifecycleOwner, (key, bundle) -> iconSelectionListener.onIconSelected(bundle.getString(PARAM_ICON)));
    }

    public final class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {
        public final SmartLocationResourceProvider iconProvider;

        public IconAdapter() {
            this.iconProvider = new SmartLocationResourceProvider(TakeMeThereIconFragment.this.requireContext());
        }

        @Override
        public final int getItemCount() {
            // The grid size comes from the provider, and the same position indexes the text,
            // drawable and icon id.
            return this.iconProvider.getIconCount();
        }

        @Override
        public final IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Button button = (Button) LayoutInflater.from(TakeMeThereIconFragment.this.requireContext()).inflate(R.layout.haf_takemethere_iconpicker_item, viewGroup, false);
            button.setClickable(true);
            return new IconViewHolder(button);
        }

        @Override
        public final void onBindViewHolder(IconViewHolder iconViewHolder, int i) {
            iconViewHolder.iconButton.setText(this.iconProvider.getText(i));
            Drawable drawable = this.iconProvider.getDrawable(i);
            // The drawable is scaled to a bitmap of the icon-size dimension, truncated to whole
            // pixels, and placed above the text; a position without a drawable shows text only.
            iconViewHolder.iconButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable == null ? null : new BitmapDrawable(TakeMeThereIconFragment.this.getResources(), GraphicUtils.toScaledBitmap(drawable, (int) TakeMeThereIconFragment.this.getResources().getDimension(R.dimen.haf_takemethere_icon_size))), null, null);
            // The click handler reads the holder's position at click time rather than the bound
            // position i.
            iconViewHolder.iconButton.setOnClickListener(view -> onIconClicked(iconViewHolder, view));
        }

        private void onIconClicked(IconViewHolder iconViewHolder, View view) {
            // The screen is popped before the result is dispatched.
            TakeMeThereIconFragment.this.getViewNavigator().popBackStack((String) null);
            String iconId = this.iconProvider.getIconId(iconViewHolder.getAbsoluteAdapterPosition());
            Bundle bundle = new Bundle();
            // Without an icon id the bundle stays empty and the listener receives null.
            if (iconId != null) {
                bundle.putString(TakeMeThereIconFragment.PARAM_ICON, iconId);
            }
            FragmentResultManager.INSTANCE.dispatchResult(TakeMeThereIconFragment.this.requestKey, bundle);
        }

        public final class IconViewHolder extends RecyclerView.ViewHolder {
            public Button iconButton;

            public IconViewHolder(Button button) {
                super(button);
                this.iconButton = button;
            }
        }
    }
}
