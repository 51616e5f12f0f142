/*
 * Holds PossibleDestinationsRequest params for a screen, backed by an observable params source.
 * Each Scope names the source and a key, and the fragment factory takes that scope through a
 * provider function.
 */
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
         * Kotlin's lazy runs this initializer at most once, on first access, and guards it with
         * synchronization by default.
         */
        fun parent(fragment: Fragment, scopeProvider: () -> Scope): Lazy<StationBoardViewModel> =
            lazy(FragmentViewModelLazy2(fragment, scopeProvider))

    }

    /**
     * Normalizing rebuilds the params through the constructor taking an existing
     * PossibleDestinationsRequest instance.
     */
    override fun normalize(obj: PossibleDestinationsRequest): PossibleDestinationsRequest =
        PossibleDestinationsRequest(obj)

    /**
     * The fixed SerialName strings keep the serialized form unchanged if the Kotlin class is
     * renamed.
     */
    @Serializable
    @SerialName("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope")
    sealed class Scope {

        abstract val dataSource: ObservableParams<PossibleDestinationsRequest>

        abstract val key: String

        @Serializable
        @SerialName("de.talnolor.ui.viewmodel.StationTableRequestParamsViewModel.Scope.CurrentGlobalRequest")
        object CurrentGlobalRequest : Scope() {
            /**
             * A getter rather than a stored value, so every read of this property goes straight to
             * DepartureRequestHolder.
             */
            override val dataSource: ObservableParams<PossibleDestinationsRequest>
                get() = DepartureRequestHolder
            override val key: String = "de.talnolor.global.currentrequestparams"
        }
    }

}
