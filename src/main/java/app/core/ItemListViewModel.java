/*
 * Holds a sorted list of Floor items and the selected one as LiveData for observers.
 */
package app.core;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Collections;
import java.util.List;

public final class ItemListViewModel extends ViewModel {

	public final MutableLiveData<List<Floor>> items = new MutableLiveData<>();
	public final MutableLiveData<Floor> selectedItem =
			new MutableLiveData<>();

	public final void setItems(List<Floor> items) {
		// Sorts the caller's list in place, so Floor must be comparable; postValue applies later
		// on the main thread, so hasMultipleItems may still see the old list right after this
		// call.
		Collections.sort(items);
		this.items.postValue(items);
	}

	public final MutableLiveData getSelectedItem() {
		return selectedItem;
	}

	public final boolean hasMultipleItems() {
		return items.getValue() != null && items.getValue().size() >= 2;
	}

	public final MutableLiveData getItems() {
		return this.items;
	}

	public final void selectItem(Floor item) {
		selectedItem.postValue(item);
	}

}
