/*
 * Binds a list of avatar pictures from an avatar store into image views and tracks one selected
 * index, taken from the store at construction. Tapping an avatar moves the selection and rebinds
 * the old and the new row, so only the selected one carries the highlight background;
 * getSelectedIndex reports the choice.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

import java.util.ArrayList;

/**
 * Adapter showing selectable avatar pictures; the selection is kept as an index.
 */
public final class KidsAvatarAdapter extends LifecycleBindingAdapter {

    public final ArrayList<AvatarPicture> avatars;
    /**
     * Stays at NO_POSITION (-1) when the store has no selection, so no item is highlighted.
     */
    public int selectedIndex = RecyclerView.NO_POSITION;

    public KidsAvatarAdapter(AvatarStore avatarStore) {
        super(R.layout.haf_kidsapp_avatar);

        this.avatars = avatarStore.getAvatars();
        Integer selectedAvatarIndex = avatarStore.getSelectedAvatarIndex();
        if (selectedAvatarIndex != null) {
            selectedIndex = selectedAvatarIndex;
        }
    }

    @Override
    public final void bindItem(View item, int position) {
        // The layout root must be an ImageView or this cast throws.
        ImageView imageView = (ImageView) item;

        // handle user interaction
        imageView.setOnClickListener(v -> {
            // The background is set on every bind because recycled views may still carry an old
            // highlight; notifying both positions clears the old one and draws the new one.
            int previousIndex = selectedIndex;
            selectedIndex = position;

            notifyItemChanged(position);
            notifyItemChanged(previousIndex);
        });

        // set the avatar
        AvatarPicture avatar = avatars.get(position);
        imageView.setImageDrawable(avatar.getDrawable());

        // set the selection background
        imageView.setBackground(position == selectedIndex ? ContextCompat.getDrawable(item.getContext(), R.drawable.haf_circle_highlight) : null);
    }

    @Override
    public final int getItemCount() {
        return avatars.size();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }
}
