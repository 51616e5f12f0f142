/*
 * Drives a paged onboarding flow. pageIndex holds the current page, and the back, forward and
 * last-page flags are mapped from it. completeEnabled is a mediator that follows the
 * input-complete state of the current page. On each page change the old page's source is removed
 * before the new page's source is added. On the last page it observes no page and is set to false.
 */
package de.talnolor.planner.kidsapp.onboarding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.annotation.NonNull;

import java.util.List;

class OnboardingViewModel extends ViewModel {

    @NonNull
    private final MutableLiveData<Integer> pageIndex;
    @NonNull
    private final LiveData<Boolean> canGoBack;
    @NonNull
    private final LiveData<Boolean> canGoForward;
    @NonNull
    final MediatorLiveData<Boolean> completeEnabled;
    @NonNull
    private final LiveData<Boolean> lastPage;
    @NonNull
    final List<OnboardingStep> pages;

    OnboardingViewModel(@NonNull List<OnboardingStep> pages) {
        pageIndex = new MutableLiveData<>();
        canGoBack = Transformations.map(pageIndex, new CanGoBackMapper(this));
        canGoForward = Transformations.map(pageIndex, new CanGoForwardMapper(this));
        completeEnabled = new MediatorLiveData<>();
        lastPage = Transformations.map(pageIndex, new LastPageMapper(this));
        this.pages = pages;
        setPageIndex(0);
    }

    @NonNull
    LiveData<Boolean> getCanGoBack() {
        return canGoBack;
    }

    @NonNull
    LiveData<Boolean> getCanGoForward() {
        return canGoForward;
    }

    @NonNull
    LiveData<Boolean> getCompleteEnabled() {
        return completeEnabled;
    }

    @NonNull
    LiveData<Boolean> getLastPage() {
        return lastPage;
    }

    void setPageIndex(int i) {
        // Out-of-range indices are ignored, so callers can step past either end without checking.
        // An empty page list accepts no index and leaves pageIndex unset.
        if (i >= 0 && i < pages.size()) {
            // -1 stands for no page yet. This makes the first call from the constructor count as a
            // change and skips the removal step in updateInputSource.
            int oldPage = pageIndex.getValue() != null ? pageIndex.getValue() : -1;
            if (oldPage != i) {
                // setValue delivers at once on the main thread, so pageIndex observers see the
                // change before the input source is moved.
                pageIndex.setValue(i);
                updateInputSource(oldPage, i);
            }
        }
    }

    private void updateInputSource(int oldPage, int newPage) {
        if (oldPage >= 0) {
            completeEnabled.removeSource(getPage(oldPage).getPageInputComplete());
        }
        if (newPage == pages.size() - 1) {
            completeEnabled.setValue(false);
        } else {
            completeEnabled.addSource(getPage(newPage).getPageInputComplete(), new PageCompleteObserver(this));
        }
    }

    LiveData<Integer> getPageIndex() {
        return pageIndex;
    }

    private OnboardingPage getPage(int pageIndex) {
        return pages.get(pageIndex).getPage();
    }

}
