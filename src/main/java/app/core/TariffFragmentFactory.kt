/*
 * Function object whose every call builds a new ParamsViewModelFactory for the fragment, wrapping
 * the scope supplier in a SessionProvider.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class TariffFragmentFactory(
    private val fragment: Fragment,
    private val viewModelFactory: () -> StationBoardViewModel.Scope
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ParamsViewModel.ParamsViewModelFactory(fragment, SessionProvider(viewModelFactory))
    }
}
