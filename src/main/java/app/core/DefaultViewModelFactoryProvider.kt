/*
 * On each call, supplies the default ViewModel factory of the activity hosting the fragment;
 * requireActivity throws if the fragment is detached.
 */
package app.core

import androidx.lifecycle.ViewModelProvider

internal class DefaultViewModelFactoryProvider(
    private val fragment: BaseScreenFragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
