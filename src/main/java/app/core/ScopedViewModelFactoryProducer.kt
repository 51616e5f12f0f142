package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory

/**
 * Produces the factory for view models of a scoped store: they get the application and the
 * fragment's arguments.
 */
class ScopedViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        BundledAndroidViewModelFactory(fragment.requireActivity().application, fragment.arguments)
}
