/*
 * Wraps one item record as the bindable state of the edit screen. It remembers the name and emoji
 * the item had in the store, so that saving can replace or remove the right entry and deleting is
 * offered only for stored items. The setters change the item in place, skip values that are equal,
 * mark the model as changed and notify the bound properties. Emoji, image and initials are
 * mutually exclusive: setting one clears the other two. Subclasses override the setters to add
 * their own effects after the base update.
 */
package de.talnolor.ui.takemethere.viewmodel;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.BindingIds;
import de.talnolor.data.GeoLocation;
import de.talnolor.data.takemethere.TakeMeThereItemData;
import de.talnolor.data.takemethere.TakeMeThereItemStore;
import de.talnolor.utils.IconHelper;

/**
 * View model for the take me there item edit screen.
 */
public class TakeMeThereItemEditModel extends BaseObservable {

    @NonNull
    protected final TakeMeThereItemData item;
    @NonNull
    protected final IconHelper iconHelper;
    @Nullable
    private String originalName;
    @Nullable
    private String originalLocationName;
    private boolean checkInputMode;
    private boolean changed;
    private boolean hidden;


    TakeMeThereItemEditModel(@NonNull TakeMeThereItemData item, @NonNull IconHelper iconHelper) {
        this.item = item;
        this.iconHelper = iconHelper;
        // An item counts as stored when the store has an entry with its name. Its name and emoji
        // are kept as the originals.
        if (TakeMeThereItemStore.getInstance().getItem(item.getName()) != null) {
            originalName = item.getName();
            originalLocationName = item.getEmoji();
        }
        // A new, incomplete item starts as changed. A complete item starts unchanged.
        changed = !isInputComplete();
    }

    @Nullable
    String getOriginalName() {
        return originalName;
    }

    @Nullable
    String getOriginalLocationName() {
        return originalLocationName;
    }

    @Bindable
    public String getName() {
        return item.getName();
    }

    public String getInitials() {
        return item.getInitials();
    }

    @Bindable
    public String getLocationName() {
        // An empty string is returned instead of null when no location is set.
        return item.getLocation() == null ? "" : item.getLocation().getName();
    }

    @Bindable
    public Drawable getIcon() {
        return iconHelper.getIcon(item);
    }

    /**
     * Called when user made any changes relevant for revert on cancel.
     */
    public void setChanged() {
        changed = true;
        // inputComplete and deleteAvailable are notified too, because any edit can change them.
        notifyPropertyChanged(BindingIds.inputComplete);
        notifyPropertyChanged(BindingIds.deleteAvailable);
        notifyPropertyChanged(BindingIds.changed);
    }

    /**
     * The item shall be deletable if the name did already exist.
     */
    @Bindable
    public boolean isDeleteAvailable() {
        return originalName != null;
    }

    /**
     * Flag if user edited any item property.
     */
    @Bindable
    public boolean isChanged() {
        return changed;
    }

    @Bindable
    public boolean isCheckInputMode() {
        return checkInputMode;
    }

    void setCheckInputMode(boolean checkInputMode) {
        this.checkInputMode = checkInputMode;
        notifyPropertyChanged(BindingIds.checkInputMode);
    }

    @Bindable
    public boolean isInputComplete() {
        // For example, the name "Home" with a location but no emoji, image or initials is
        // incomplete. An empty name is incomplete as well.
        return item.getLocation() != null && item.getName() != null && item.getName().length() > 0
                && (item.getEmoji() != null || item.getImage() != null || item.getInitials() != null);
    }

    /**
     * Sets the emoji and, unless an image or a name of its own is set, uses the emoji's name as item name.
     */
    void setEmojiWithName(@NonNull String emoji) {
        // The name is left alone when an image is set, or when a non-empty name differs from the
        // name of the current emoji. For example, a name that still equals the old emoji's name is
        // replaced with the new emoji's name.
        boolean nameDiffersFromItemName = item.getImage() != null;
        if (!nameDiffersFromItemName
                && item.getName() != null
                && item.getName().length() > 0
                && !item.getName().equals(iconHelper.getEmojiName(item.getEmoji()))) {
            nameDiffersFromItemName = true;
        }

        if (!nameDiffersFromItemName) {
            setName(iconHelper.getEmojiName(emoji), true);
        }
        setEmoji(emoji);
    }

    void setEmoji(@NonNull String emoji) {
        if (!emoji.equals(item.getEmoji())) {
            item.setEmoji(emoji);
            item.setImage(null);
            item.setInitials(null);
            setChanged();
            notifyPropertyChanged(BindingIds.icon);
        }
    }

    void setImage(@NonNull Bitmap result) {
        if (!result.equals(item.getImage())) {
            item.setImage(result);
            item.setEmoji(null);
            item.setInitials(null);
            setChanged();
            notifyPropertyChanged(BindingIds.icon);
        }
    }

    void setInitials(@NonNull String initials) {
        if (!initials.equals(item.getInitials())) {
            item.setInitials(initials);
            item.setImage(null);
            item.setEmoji(null);
            setChanged();
            notifyPropertyChanged(BindingIds.icon);
        }
    }

    void setLocation(@NonNull GeoLocation location) {
        if (!location.equals(item.getLocation())) {
            item.setLocation(location);
            setChanged();
            notifyPropertyChanged(BindingIds.location);
        }
    }

    public void onNameChanged(CharSequence s, int start, int before, int count) {
        if (!hidden) {
            // Changes while the view is hidden are ignored, and onShow pushes the stored name back
            // to the field.
            setName(s == null ? "" : s.toString());
        }
    }

    public void setName(String name, boolean notify) {
        if (!name.equals(item.getName())) {
            item.setName(name);
            setChanged();
            // Typed text is already in the field, so the typing path passes false and the name is
            // not sent back to it.
            if (notify) {
                notifyPropertyChanged(BindingIds.name);
            }
        }
    }

    public void setName(String name) {
        setName(name, false);
    }

    public void onHide() {
        hidden = true;
    }

    public void onShow() {
        hidden = false;
        notifyPropertyChanged(BindingIds.name);
    }

    protected boolean isNameTaken() {
        // Keeping one's own original name never counts as taken. Only another stored item with the
        // new name does.
        return !item.getName().equals(originalName) && (TakeMeThereItemStore.getInstance().getItem(item.getName()) != null);
    }

    protected void saveToStore(String originalName) {
        // The stored entry under the old name is removed only when the caller names a different
        // original. The edit actions pass the same value, so this removal does not happen there.
        if (this.originalName != null && !this.originalName.equals(originalName)) {
            TakeMeThereItemStore.getInstance().removeItem(this.originalName);
        }
        if(originalName != null){
            TakeMeThereItemStore.getInstance().replaceItem(originalName, item);
        }else {
            TakeMeThereItemStore.getInstance().addItem(item);
        }
        // After saving, the current name and emoji become the originals, so the next save replaces
        // this entry and isDeleteAvailable turns true.
        this.originalName = item.getName();
        this.originalLocationName = item.getEmoji();
    }
}
