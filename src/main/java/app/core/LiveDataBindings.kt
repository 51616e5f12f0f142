/*
 * Binds LiveData values to views. Each observe function subscribes with the given lifecycle owner
 * and passes every emitted value, null included, straight to the view's setter through a private
 * forwarding helper. The setter is captured as a bound reference before observing, so the observer
 * always calls it on that same view instance.
 */
package app.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OptionDescriptionView

fun OptionDescriptionView.observeOptionDescription(owner: LifecycleOwner, liveData: MutableLiveData<LiveDataWrapperWithContext<JourneyRequestParamX.OptionField>?>) {
    val setText = this::setText
    // LiveData delivers the current value on subscribe if one was set, then each change while the
    // owner is at least started, and drops the observer when the owner is destroyed.
    liveData.observe(owner) {
        dispatchToOptionFunction(setText, it)
    }
}

fun OptionDescriptionView.observeOptionDescriptionText(owner: LifecycleOwner, liveData: MutableLiveData<String?>) {
    val setDescription = this::setDescription
    liveData.observe(owner) {
        dispatchToTextFunction(setDescription, it)
    }
}

private fun dispatchToTextFunction(setDescription: (String?) -> Unit, it: String?) {
    setDescription(it)
}

private fun dispatchToOptionFunction(
    setText: (LiveDataWrapperWithContext<JourneyRequestParamX.OptionField>?) -> Unit,
    it: LiveDataWrapperWithContext<JourneyRequestParamX.OptionField>?
) {
    setText(it)
}

private fun dispatchToButtonFunction(
    setSummaryText: (LiveDataWrapperWithContext<Int>?) -> Unit,
    it: LiveDataWrapperWithContext<Int>?
) {
    setSummaryText(it)
}

fun ComplexButton.observeComplexButton(owner: LifecycleOwner, liveData: MutableLiveData<LiveDataWrapperWithContext<Int>?>) {
    val setSummaryText = this::setSummaryText
    liveData.observe(owner) {
        dispatchToButtonFunction(setSummaryText, it)
    }
}
