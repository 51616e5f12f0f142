/*
 * Returns a StationBoardViewModel for a fragment. Each invoke reads the key from the producer's
 * Scope and wraps the producer in a TariffFragmentFactory. It then reads the value of
 * createViewModelLazy, so the model is created or fetched at once.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import kotlin.jvm.internal.Lambda

class FragmentViewModelLazy2(
    private val fragment: Fragment,
    private val factoryProducer: () -> StationBoardViewModel.Scope
) : Lambda<StationBoardViewModel>(0), () -> StationBoardViewModel {

    override fun invoke(): StationBoardViewModel {
        val key = factoryProducer().key
        val factory = TariffFragmentFactory(fragment, factoryProducer)

        return fragment.createViewModelLazy(
            StationBoardViewModel::class,
            FragmentViewModelLazy(fragment, key),
            factoryProducer = factory
        ).value
    }
}
