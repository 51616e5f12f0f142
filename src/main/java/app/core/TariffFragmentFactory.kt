package app.core

import androidx.fragment.app.Fragment

class TariffFragmentFactory(
    private val fragment: Fragment,
    private val viewModelFactory: () -> StationBoardViewModel.Scope
) : () -> Any {
    /**
     * Each call builds a new factory around the same fragment and scope supplier.
     */
    override fun invoke(): Any {
        return ParamsViewModelFactory(fragment, SessionProvider(viewModelFactory))
    }
}
