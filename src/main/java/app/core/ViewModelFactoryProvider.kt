/*
 * Supplies a ParamsViewModelFactory for the given fragment. Each call builds a new factory whose
 * ParamsViewModelCreator wraps the scope initializer.
 */
package app.core

import androidx.fragment.app.Fragment

class ViewModelFactoryProvider(private val fragment: Fragment, private val initializer: () -> ConnectionRequestParamsViewModel.Scope) : () -> ParamsViewModel.ParamsViewModelFactory<*> {

    override operator fun invoke(): ParamsViewModel.ParamsViewModelFactory<*> {
        return ParamsViewModel.ParamsViewModelFactory(fragment, ParamsViewModelCreator(initializer))
    }
}
