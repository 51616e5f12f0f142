/*
 * Keeps a local, editable params value in liveData, seeded from dataSource.value and refreshed
 * whenever the source publishes a different value. update and setParams pass values through the
 * subclass's normalize before storing them. save writes the local value back through
 * dataSource.update, and hasChanges compares the two with equals.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * A view model for params, which makes sure that objects are cloned when editing.
 */
abstract class ParamsViewModel<T : RequestParams2>(protected val dataSource: ObservableParams<T>) : ViewModel() {

    private val liveData: MutableLiveData<T?> = MutableLiveData(dataSource.value)

    /**
     * The same instance as liveData, so values written to it directly skip normalize.
     */
    val data: MutableLiveData<T?> = liveData

    init {
        viewModelScope.launch {
            // A distinct upstream value replaces any unsaved local edit. collectLatest runs in
            // viewModelScope and stops when the view model is cleared.
            dataSource.publicLiveData.asFlow().distinctUntilChanged().collectLatest {
                liveData.value = it
            }
        }
    }

    abstract fun normalize(obj: T): T?

    fun save() {
        liveData.value?.let(dataSource::update)
    }

    /**
     * Updates the local state while ensuring that changes made do not affect other params.
     */
    fun update(modification: (T) -> Unit) {
        // normalize runs first and modification is applied to its result. If the current value is
        // null or normalize returns null, modification is skipped and the stored value becomes
        // null.
        liveData.value?.let(::normalize)?.also(modification).let {
            liveData.value = it
        }
    }

    fun hasChanges(): Boolean = liveData.value != dataSource.value

    /**
     * Sets the local state, normalizing it before doing so
     */
    fun setParams(newParams: T) {
        liveData.value = normalize(newParams)
    }

    class ParamsViewModelFactory<ViewModelType : ParamsViewModel<*>>(
        owner: Fragment,
        private val builder: () -> ViewModelType,
    ) : AbstractSavedStateViewModelFactory(owner, null) {
        public override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle,
        ): T {
            // Only checks that the requested class is a ParamsViewModel subtype; whatever builder
            // returns is cast to T unchecked.
            require(ParamsViewModel::class.java.isAssignableFrom(modelClass)) { "do not use this factory for something other than RequestParamsViewModel" }
            return builder() as T
        }

    }

}
