package app.core

import androidx.lifecycle.ViewModelProvider

/**
 * Produces the factory for the booking view models: they get the application and the screen's
 * sales platform client.
 */
class ViewModelFactoryProducer(private val fragment: BaseLoginFragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        ServiceViewModelFactory(fragment.requireActivity().application, fragment.controller)
}
