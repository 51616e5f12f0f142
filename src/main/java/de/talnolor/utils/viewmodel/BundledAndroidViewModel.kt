package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

/**
 * An AndroidViewModel that gets the arguments of its screen; created by BundledAndroidViewModelFactory.
 */
open class BundledAndroidViewModel(application: Application, val bundle: Bundle) : AndroidViewModel(application)
