package app.core

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * A view model that manages home module states.
 *
 * @param application The application instance.
 */
class HomeModuleViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Holds strong references until removeListener is called. Duplicates are allowed, and a
     * listener added twice is notified twice.
     */
    private val listeners: MutableList<HomeModuleListener> = mutableListOf()

    /**
     * The flows below share eagerly in viewModelScope: collection starts at construction and ends
     * when the view model is cleared. Until the store emits, their values are empty lists.
     */
    private val repository = HomeModuleStore(application)

    /**
     * A flow of all home modules and their states.
     */
    private val modules: StateFlow<List<HomeModuleIntent>> =
        repository.moduleFlow.stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            emptyList()
        )

    /**
     * The stored home modules.
     */
    val moduleStates = repository.moduleNameFlow.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        emptyList()
    )

    /**
     * The stored home module states.
     */
    val moduleSates = repository.moduleStateFlow
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            emptyList()
        )


    /**
     * All visible home modules.
     */
    val visibleModules =
        VisibleModulesFlow(modules).asLiveData()


    /**
     * All hidden home modules.
     */
    val hiddenModules =
        HiddenModulesFlow(modules).asLiveData()

    /**
     * The edit description text to show in the module list.
     */
    val editDescription: LiveData<String?> =
        Transformations.map(hiddenModules, ModulesDescriptionMapper(application))

    /**
     * Checks the difference between the given new list of home modules and the stored home modules.
     *
     * @param newHomeModuleList       The new list of home module entries.
     * @param newHomeModuleStateList  The new list of home module states.
     * @return `true` if there is any changes between the two modules and states pairs, `false`
     * otherwise.
     */
    fun hasChanges(
        newHomeModuleList: ArrayList<TextItem2>,
        newHomeModuleStateList: ArrayList<TextItem2.Visibility>
    ): Boolean {
        // Uses list equality, so order matters. Before the store's first emission the stored
        // values are empty, and two empty new lists then report no change.
        return moduleStates.value != newHomeModuleList || moduleSates.value != newHomeModuleStateList
    }


    /**
     * Updates the stored home modules and their states with the provided lists if there are any
     * changes between the stored and given modules and states lists.
     *
     * @param newHomeModuleList      The new list of home module entries.
     * @param newHomeModuleStateList The new list of home module states.
     */
    fun updateModules(
        newHomeModuleList: ArrayList<TextItem2>,
        newHomeModuleStateList: ArrayList<TextItem2.Visibility>
    ) {
        // When neither list differs, nothing is saved and no listener is notified.
        if (hasChanges(newHomeModuleList, newHomeModuleStateList)) {
            repository.saveModules(newHomeModuleList, newHomeModuleStateList)
            // Runs on the calling thread after saveModules returns. A listener that adds or
            // removes listeners here makes the iteration throw ConcurrentModificationException.
            listeners.forEach(HomeModuleListener::onModulesChanged)
        }
    }

    /**
     * Adds a listener to be notified when modules change.
     *
     * @param listener The listener to add.
     */
    fun addListener(listener: HomeModuleListener) {
        listeners.add(listener)
    }

    /**
     * Removes a listener.
     *
     * @param listener The listener to remove.
     */
    fun removeListener(listener: HomeModuleListener) {
        // Removes only the first occurrence of a listener that was added more than once.
        listeners.remove(listener)
    }

    /**
     * Listener notified when home modules change.
     */
    fun interface HomeModuleListener {
        /**
         * Called when home modules have been changed and saved.
         */
        fun onModulesChanged()
    }

    /**
     * Flow of visible home modules.
     *
     * @param flow A flow of all modules including their states.
     */
    private class VisibleModulesFlow(private val flow: StateFlow<List<HomeModuleIntent>>) :
        Flow<List<TextItem2>> {

        override suspend fun collect(collector: FlowCollector<List<TextItem2>>) {
            // Each collector of this flow collects the shared state flow separately. The store
            // flow itself is collected once, by stateIn.
            flow.collect(VisibleModulesCollector(collector))
        }

        /**
         * Transforms a list of modules and states into the values of modules with visible states.
         *
         * @param [collector] The receiving collector.
         */
        private class VisibleModulesCollector(
            private val collector: FlowCollector<List<TextItem2>>
        ) : FlowCollector<List<HomeModuleIntent>> {
            /**
             * Keeps the original module order and drops every module whose state is not VISIBLE.
             */
            override suspend fun emit(value: List<HomeModuleIntent>) =
                collector.emit(
                    value.filter { module ->
                        module.state == TextItem2.Visibility.VISIBLE
                    }.map(HomeModuleIntent::module)
                )
        }
    }

    /**
     * Flow of hidden home modules.
     *
     * @param flow A flow of all modules including their states.
     */
    private class HiddenModulesFlow(private val flow: StateFlow<List<HomeModuleIntent>>) :
        Flow<List<TextItem2>> {

        override suspend fun collect(collector: FlowCollector<List<TextItem2>>) {
            flow.collect(HiddenModulesCollector(collector))
        }

        /**
         * Transforms a list of modules and states into the values of modules with invisible
         * states.
         *
         * @param [collector] The receiving collector.
         */
        private class HiddenModulesCollector(
            private val collector: FlowCollector<List<TextItem2>>
        ) : FlowCollector<List<HomeModuleIntent>> {
            /**
             * Only INVISIBLE counts here. A module whose state is neither VISIBLE nor INVISIBLE
             * appears in neither list.
             */
            override suspend fun emit(value: List<HomeModuleIntent>) =
                collector.emit(
                    value.filter { module ->
                        module.state == TextItem2.Visibility.INVISIBLE
                    }.map(HomeModuleIntent::module)
                )
        }
    }

    /**
     * Generator for descriptive text for the home module list.
     *
     * @param application The application for resolving resources.
     */
    private class ModulesDescriptionMapper(private val application: Application) :
        Function<List<TextItem2>, String?> {

        override fun apply(list: List<TextItem2>): String? {
            // Null means no description is shown: editing is disabled or no module is hidden.
            return if (AppConfig.getInstance().isHomeScreenEditable() && list.isNotEmpty()) {
                // The size is passed twice: once to pick the plural form and once as the format
                // argument. Three hidden modules, for example, select the plural form for 3 and
                // put 3 into the text.
                application.resources.getQuantityString(
                    R.plurals.haf_action_edit_home_screen_description,
                    list.size,
                    list.size
                )
            } else {
                null
            }
        }
    }
}
