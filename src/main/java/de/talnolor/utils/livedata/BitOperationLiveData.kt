package de.talnolor.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Combines boolean sources into one value through an operation on their flags (OR by default);
 * a source without a value counts as false.
 */
class BitOperationLiveData(
    private val operation: (BooleanArray) -> Boolean,
    vararg sources: LiveData<out Boolean?>?
) : MediatorLiveData<Boolean>() {

    constructor(vararg sources: LiveData<out Boolean?>?) : this(OrOperation(), *sources)

    private val sourceList = sources.toList()

    init {
        sourceList.forEach { source -> source?.let { addSource(it) { update() } } }
    }

    private fun update() {
        value = operation(BooleanArray(sourceList.size) { sourceList[it]?.value == true })
    }

    class OrOperation : (BooleanArray) -> Boolean {
        override fun invoke(bits: BooleanArray): Boolean = bits.any { it }
    }
}
