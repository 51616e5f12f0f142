/*
 * Backs one selectable avatar tile; all tiles share an AvatarController that remembers which tile
 * is selected. A click records this tile as selected and forwards the controller's selected avatar
 * to the avatar screen model. It then refreshes the background of the old and the new tile. That
 * background shows a highlight circle only for the tile the controller currently holds.
 */
package de.talnolor.planner.kidsapp.avatar;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.view.View;

import de.talnolor.android.BindingIds;
import de.talnolor.android.R;
import de.talnolor.proguard.KeepViewModel;

@KeepViewModel
public class AvatarSelectionViewModel extends BaseObservable {

    private AvatarController controller;
    private final KidsAppAvatar kidsAppAvatar;

    public AvatarSelectionViewModel(AvatarController controller, KidsAppAvatar kidsAppAvatar) {
        this.controller = controller;
        this.kidsAppAvatar = kidsAppAvatar;
    }

    public KidsAppAvatar getKidsAppAvatar() {
        return kidsAppAvatar;
    }

    public void onAvatarClicked(View view) {
        AvatarSelectionViewModel oldSelection = controller.getSelectedModel();
        this.controller.setSelectedModel(this);
        this.controller.getAvatarViewModel().selectAvatar(controller.getSelectedAvatar());
        // On the first click there is no old selection, so only this tile is refreshed.
        if(oldSelection != null) {
            oldSelection.notifyPropertyChanged(BindingIds.backgroundDrawable);
        }
        notifyPropertyChanged(BindingIds.backgroundDrawable);
    }

    @Bindable
    public Drawable getBackgroundDrawable() {
        AvatarSelectionViewModel selected = this.controller.getSelectedModel();

        if (selected == this) {
            return ContextCompat.getDrawable(controller.getContext(), R.drawable.haf_circle_highlight);
        }

        return null;
    }

    public Drawable getIcon() {
        return kidsAppAvatar.getIcon();
    }

}
