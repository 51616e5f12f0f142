/*
 * Holds the avatar choice as a draft and a saved value. selectAvatar changes the draft,
 * confirmSelection writes it to the repository and makes it the saved value, and revertSelection
 * restores the saved one. hasChanges tracks whether the draft differs from the saved avatar by id,
 * and the icon follows the draft through a mapping. As an onboarding page it reports its input as
 * complete from the start.
 */
package de.talnolor.planner.kidsapp.avatar;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;

import de.talnolor.planner.kidsapp.onboarding.OnboardingPage;

import java.util.List;

public class KidsAppAvatarViewModel extends ViewModel implements OnboardingPage {

    private final MutableLiveData<KidsAppAvatar> selectedAvatar;
    private final MutableLiveData<KidsAppAvatar> savedAvatar;
    private final MutableLiveData<List<KidsAppAvatar>> avatars;
    private final MutableLiveData<Boolean> hasChanges;
    private final LiveData<Drawable> icon;
    private final LiveData<Boolean> pageInputComplete = new MutableLiveData<>(true);

    private AvatarSelectionController repository;

    public KidsAppAvatarViewModel(AvatarSelectionController repository, @NonNull AvatarSource avatarSource) {
        selectedAvatar = new MutableLiveData<>();
        savedAvatar = new MutableLiveData<>();
        avatars = new MutableLiveData<>();
        hasChanges = new MutableLiveData<>(false);
        icon = Transformations.map(selectedAvatar, new IconDrawableMapper(this));
        // The repository must be assigned before resolveInitialAvatar runs, because that method
        // asks the repository for a stored avatar. The draft then starts equal to the saved
        // avatar, so hasChanges begins as false.
        this.repository = repository;
        avatars.setValue(avatarSource.getAvatars());
        savedAvatar.setValue(resolveInitialAvatar(avatarSource));
        selectAvatar(savedAvatar.getValue());
    }

    @NonNull
    private KidsAppAvatar resolveInitialAvatar(AvatarSource avatarSource) {
        return repository.hasAvatar() ? repository.getAvatar() : avatarSource.getDefaultAvatar();
    }

    void selectAvatar(@NonNull KidsAppAvatar avatar) {
        selectedAvatar.setValue(avatar);
        // Ids are compared rather than objects, so an equal avatar loaded separately does not
        // count as a change. With no saved avatar, any selection counts as a change.
        hasChanges.setValue(savedAvatar.getValue() == null || !avatar.getId().equals(savedAvatar.getValue().getId()));
    }

    public void revertSelection() {
        hasChanges.setValue(false);
        selectedAvatar.setValue(savedAvatar.getValue());
    }

    public void confirmSelection() {
        if (selectedAvatar.getValue() != null) {
            repository.setAvatar(selectedAvatar.getValue());
            savedAvatar.setValue(selectedAvatar.getValue());
            hasChanges.setValue(false);
        }
    }

    @NonNull
    @Override
    public LiveData<Boolean> getPageInputComplete() {
        return pageInputComplete;
    }


    public MutableLiveData<KidsAppAvatar> getSelectedAvatar() {
        return selectedAvatar;
    }

    public LiveData<KidsAppAvatar> getSavedAvatar() {
        return savedAvatar;
    }

    public LiveData<Drawable> getIcon() {
        return icon;
    }

    public MutableLiveData<Boolean> getHasChanges() {
        return hasChanges;
    }

    public MutableLiveData<List<KidsAppAvatar>> getAvatars() {
        return avatars;
    }
}
