/*
 * Provides a view model over observable connection request params, chosen by a scope that names
 * both its data source and the key it is stored under. A caller gives the factory a scope
 * provider. The lazy that comes back reads the scope key only on first access. It then asks the
 * fragment's view model store for the model under that key, passing the same scope provider to the
 * factory producer. The global scope reads ConnectionRequestStore, while a local scope starts from
 * its own initial value.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import de.talnolor.utils.ConnectionRequestParamsAsStringSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class ConnectionRequestParamsViewModel(dataSource: ObservableParams<ConnectionRequestParams>) :
    ParamsViewModel<ConnectionRequestParams>(dataSource) {

    /**
     * Builds a new params object from obj with the same constructor that a local scope uses as its
     * copy function.
     */
    override fun normalize(obj: ConnectionRequestParams) =
        ConnectionRequestParams(obj)

    /**
     * A [Scope] describes which data source and which view model store key a [ConnectionRequestParamsViewModel]
     * uses: the [CurrentGlobalRequest] or a [Local] one.
     */
    @Serializable
    @SerialName("de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel.Scope")
    sealed class Scope {
        @Serializable
        @SerialName("de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel.Scope.CurrentGlobalRequest")
        object CurrentGlobalRequest: Scope() {
            const val CURRENT_SCOPE_KEY = "de.talnolor.global.currentrequestparams"

            override val dataSource: ObservableParams<ConnectionRequestParams> = ConnectionRequestStore

            override val scopeKey: String
                get() = CURRENT_SCOPE_KEY
        }

        @Serializable
        @SerialName("de.talnolor.ui.viewmodel.ConnectionRequestParamsViewModel.Scope.Local")
        class Local(
            @Serializable(with = ConnectionRequestParamsAsStringSerializer::class)
            val initialValue: ConnectionRequestParams,
            override val scopeKey: String
        ) : Scope() {
            /**
             * This is a getter, not a stored field, so each access creates a separate
             * ObservableParams that starts again from initialValue.
             */
            override val dataSource: ObservableParams<ConnectionRequestParams>
                get() = ObservableParams(initialValue, copyFunction = ::ConnectionRequestParams)
        }

        abstract val dataSource: ObservableParams<ConnectionRequestParams>
        abstract val scopeKey: String
    }

    class Factory {
        fun lazyViewModel(fragment: Fragment, scopeProvider: () -> Scope): Lazy<ConnectionRequestParamsViewModel> =
            lazy {
                // The scope provider runs only when this lazy is first read, not when
                // lazyViewModel is called.
                val scopeKey = scopeProvider().scopeKey
                fragment.createViewModelLazy(
                    ConnectionRequestParamsViewModel::class,
                    FragmentViewModelLazy(fragment, scopeKey),
                    factoryProducer = ViewModelFactoryProvider(fragment, scopeProvider)
                ).value
            }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
