/*
 * Reuses the kids-app item editor as an onboarding page. It adds three bindable texts, the page
 * description and the name and location hints, and each setter notifies its own binding id.
 * inputComplete is seeded from the editor's completeness at construction and is handed to the
 * onboarding flow as this page's input state.
 */
package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.databinding.Bindable;
import androidx.annotation.NonNull;
import android.text.Spannable;

import de.talnolor.android.BindingIds;
import de.talnolor.data.takemethere.TakeMeThereItemData;
import de.talnolor.ui.takemethere.viewmodel.KidsAppTakeMeThereItemEditModel;

public class TakeMeThereOnboardingPageViewModel extends KidsAppTakeMeThereItemEditModel implements OnboardingPage {

    private Spannable pageDescription;
    private Spannable nameHint;
    private Spannable locationHint;
    @NonNull
    final MutableLiveData<Boolean> inputComplete;

    TakeMeThereOnboardingPageViewModel(@NonNull Context context, @NonNull TakeMeThereItemData data) {
        super(context, data);
        // Created before the callback is registered on the next line, so the callback can never
        // find this field unset.
        inputComplete = new MutableLiveData<>(isInputComplete());
        selectDefaultName();
    }

    private void selectDefaultName() {
        // Registers a callback that is handed this model, so it can react to later property
        // changes of the editor.
        addOnPropertyChangedCallback(new PropertyChangeCallback(this));
    }

    @Bindable
    public Spannable getPageDescription() {
        return pageDescription;
    }

    void setPageDescription(Spannable pageDescription) {
        this.pageDescription = pageDescription;
        notifyPropertyChanged(BindingIds.pageDescription);
    }

    @Bindable
    public Spannable getNameHint() {
        return nameHint;
    }

    void setNameHint(Spannable nameHint) {
        this.nameHint = nameHint;
        notifyPropertyChanged(BindingIds.nameHint);
    }

    @Bindable
    public Spannable getLocationHint() {
        return locationHint;
    }

    void setLocationHint(Spannable locationHint) {
        this.locationHint = locationHint;
        notifyPropertyChanged(BindingIds.locationHint);
    }

    @NonNull
    @Override
    public LiveData<Boolean> getPageInputComplete() {
        return inputComplete;
    }
}
