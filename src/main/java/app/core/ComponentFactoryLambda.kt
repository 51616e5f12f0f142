/*
 * Adapts a fragment into a no-argument function that returns FragmentStores.forFragment(fragment)
 * on each call.
 */
package app.core

class ComponentFactoryLambda(private val fragment: BaseScreenFragment) :
    Function0<FragmentStoreProviderForApp> {
    override fun invoke(): FragmentStoreProviderForApp {
        return FragmentStores.forFragment(
            fragment
        )
    }
}
