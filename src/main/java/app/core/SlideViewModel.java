/*
 * View model for a paged slide sequence. It holds the page list and the selected index as
 * LiveData, and derives hasPrevious, hasNext and isLastItem from the index. activeItemFlag mirrors
 * the enabled state of the selected page's presenter and is false on the last page. Each change of
 * selection moves activeItemFlag's single source to the new page.
 */
package app.core;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SlideViewModel extends ViewModel
{
    public List<BasePage> items;
    public final MutableLiveData<Integer> selectedIndex;
    public final LiveData<Boolean> hasPrevious;
    public final LiveData<Boolean> hasNext;
    public final MediatorLiveData<Boolean> activeItemFlag;
    public final LiveData<Boolean> isLastItem;
    private LiveData<Boolean> attachedSource;

    public SlideViewModel() {
        this.items = Collections.emptyList();
        this.selectedIndex = new MutableLiveData<>();
        this.hasPrevious = Transformations.map(this.selectedIndex, (Function<Integer, Boolean>) index -> index > 0);
        // items is read only when the index emits, so replacing the list alone does not recompute
        // hasNext or isLastItem.
        this.hasNext = Transformations.map(this.selectedIndex, (Function<Integer, Boolean>) index -> index < items.size() - 1);
        this.activeItemFlag = new MediatorLiveData<>();
        this.isLastItem = Transformations.map(this.selectedIndex, (Function<Integer, Boolean>) index -> index == items.size() - 1);
    }

    public final MutableLiveData getSelectedIndex() {
        return this.selectedIndex;
    }

    public final List<BasePage> getItems() {
        return this.items;
    }

    public final LiveData<Boolean> getHasPrevious() {
        return this.hasPrevious;
    }

    public final void setItems(final ArrayList items) {
        this.items = items;
        // Resets to the first page when nothing is selected yet or the old index lies beyond the
        // new list. With an empty list, selectItem(0) returns early and nothing is selected.
        if (this.selectedIndex.getValue() == null || (int)this.selectedIndex.getValue() >= items.size()) {
            this.selectItem(0);
        }
    }

    public final MediatorLiveData getActiveItemFlag() {
        return this.activeItemFlag;
    }

    public final LiveData<Boolean> getHasNext() {
        return this.hasNext;
    }

    public final LiveData<Boolean> getIsLastItem() {
        return this.isLastItem;
    }

    /**
     * Out-of-range or unchanged indices are ignored. With three pages, selectItem(3) does nothing.
     */
    public final void selectItem(final int value) {
        if (value < 0 || value >= this.items.size()) {
            return;
        }
        // -1 stands for no selection yet.
        final int current = (this.selectedIndex.getValue() != null) ? ((int)this.selectedIndex.getValue()) : -1;
        if (current == value) {
            return;
        }
        // postValue is applied later on the main thread, so getValue may still return the old
        // index. switchSource therefore detaches the source it attached itself.
        this.selectedIndex.postValue(value);
        // The flag source switches at once, while index observers see the posted value later.
        // Because switchSource calls setValue, this method must run on the main thread.
        this.switchSource(value);
    }

    public final void switchSource(final int next) {
        if (this.attachedSource != null) {
            // Detaching the previous page's source first keeps an earlier page from still driving
            // the flag.
            this.activeItemFlag.removeSource(this.attachedSource);
            this.attachedSource = null;
        }
        // With three pages, index 2 forces false and attaches no source.
        if (next == this.items.size() - 1) {
            this.activeItemFlag.setValue(Boolean.FALSE);
        }
        else {
            final LiveData<Boolean> source = this.items.get(next).createPresenter().getEnabledLive();
            this.activeItemFlag.addSource(source, this.activeItemFlag::setValue);
            this.attachedSource = source;
        }
    }
}
