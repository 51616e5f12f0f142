/*
 * ViewModel for choosing an avatar. It compares the pending choice with the one saved in
 * AvatarStore. savedAvatar is the store's live value, and avatarSelection holds the pending
 * choice, which avatarDrawable maps to its drawable. hasChanges tells whether the two differ by
 * id. setAvatar changes the choice, revertAvatar restores the saved one, and saveAvatar writes the
 * choice to the store. get returns the instance scoped through ViewModelResolver. The state
 * changes use LiveData.setValue, so these calls belong on the main thread.
 */
package app.core;

import android.app.Application;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

public final class KidsAppAvatarViewModel extends AndroidViewModel implements LiveFlagProvider {
    public final AvatarStore repository;
    public final MutableLiveData<AvatarPicture> avatarSelection = new MutableLiveData<>();
    /**
     * Recomputed from avatarSelection on each change; a null selection maps to a null drawable.
     */
    public final LiveData<Drawable> avatarDrawable = Transformations.map(avatarSelection, KidsAppAvatarViewModel::toDrawable);
    public final MutableLiveData<AvatarPicture> savedAvatar;
    /**
     * The constructor's setAvatar call overwrites this initial false.
     */
    public final MutableLiveData<Boolean> hasChanges = new MutableLiveData<>(false);

    public static KidsAppAvatarViewModel get(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner) {
        return ViewModelResolver.getScopedProvider(fragmentActivity, lifecycleOwner, "KidsAppAvatarViewModel")
                .get(KidsAppAvatarViewModel.class);
    }

    public KidsAppAvatarViewModel(Application application) {
        super(application);
        this.repository = AvatarStore.forContext(application);
        this.savedAvatar = this.repository.getCurrentAvatar();
        // The selection starts as the saved avatar, so hasChanges starts false, except when
        // nothing is saved: setAvatar(null) then sets it true.
        setAvatar(this.savedAvatar.getValue());
    }

    public void setAvatar(AvatarPicture picture) {
        avatarSelection.setValue(picture);
        AvatarPicture savedAvatar = this.savedAvatar.getValue();
        // With no saved avatar, any choice counts as a change. Otherwise the ids are compared, so
        // picture must be non-null whenever a saved avatar exists.
        hasChanges.setValue(savedAvatar == null || !picture.getId().equals(savedAvatar.getId()));
    }


    public MutableLiveData<AvatarPicture> getSavedAvatar() {
        return savedAvatar;
    }

    public LiveData<Drawable> getAvatarDrawable() {
        return avatarDrawable;
    }

    public void revertAvatar() {
        hasChanges.setValue(false);
        avatarSelection.setValue(savedAvatar.getValue());
    }

    public void saveAvatar() {
        // A null selection saves nothing and leaves hasChanges as it was.
        if (avatarSelection.getValue() != null) {
            repository.selectAvatar(avatarSelection.getValue());
            hasChanges.setValue(false);
        }
    }

    public MutableLiveData<Boolean> getHasChanges() {
        return hasChanges;
    }

    public static Drawable toDrawable(AvatarPicture avatarPicture) {
        return avatarPicture != null ? avatarPicture.drawable : null;
    }

    /**
     * Returns a new LiveData on every call, always holding true.
     */
    @Override
    public LiveData<Boolean> getEnabledLive() {
        return new MutableLiveData<>(true);
    }
}
