/*
 * Creates view models by reflection and hands each the shared entitlement service;
 * AndroidViewModel subclasses also get the application.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ServiceViewModelFactory constructor(val application: Application, val service: EntitlementApi) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (AndroidViewModel::class.java.isAssignableFrom(modelClass)) {
            // The class needs a public constructor with exactly these parameter types in this
            // order, otherwise getConstructor throws NoSuchMethodException.
            modelClass.getConstructor(Application::class.java, EntitlementApi::class.java)
                .newInstance(application, service)
        } else {
            modelClass.getConstructor(EntitlementApi::class.java).newInstance(service)
        }
    }
}
