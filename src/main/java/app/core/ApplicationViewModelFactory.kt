/*
 * Subclasses OverviewViewModel, always passing the given application and true.
 */
package app.core

import android.app.Application

class ApplicationViewModelFactory(application: Application) :
    OverviewViewModel(application, true) {
}
