package app.core

import androidx.fragment.app.Fragment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class StationBoardViewModel(
    dataSource: ObservableParams<PossibleDestinationsRequest>
) : ParamsViewModel<PossibleDestinationsRequest>(dataSource) {

    companion object {

        const val version = 0

        /**
         * The view model is built only on first access, from the given fragment and scope
         * provider.
         */
        fun parent(fragment: Fragment, scopeProvider: ScopeProvider): Lazy<StationBoardViewModel> =
            lazy(StationBoardViewModelInitializer(fragment, scopeProvider))

    }

    /**
     * Normalizing rebuilds the params through the constructor taking an existing
     * PossibleDestinationsRequest instance.
     */
    override fun PossibleDestinationsRequest.onNormalize(): PossibleDestinationsRequest =
        PossibleDestinationsRequest(this)

    /**
     * Fixed serial names keep stored scopes readable after renaming these classes; changing the
     * strings stops earlier data from decoding.
     */
    @Serializable
    @SerialName("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope")
    sealed class Scope {

        abstract val storage: StorageLocation

        abstract val key: String

        @Serializable
        @SerialName("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope.CurrentGlobalRequest")
        object CurrentGlobalRequest : Scope() {
            override val storage: StorageLocation = StorageLocation.GLOBAL
            override val key: String = "de.talnolor.global.currentrequestparams"
        }
    }

}
