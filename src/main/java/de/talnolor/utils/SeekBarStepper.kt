/*
 * Snaps a SeekBar to multiples of stepSize and reports real step changes through onStepChanged,
 * using lastProgress to hold back repeated reports of the same step.
 */
package de.talnolor.utils

import android.widget.SeekBar
import kotlin.math.min

abstract class SeekBarStepper(@JvmField val stepSize: Int, @JvmField var lastProgress: Int) :
    SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val modProgress = progress % stepSize
        val basePosition = progress / stepSize * stepSize
        // Rounds to the nearest step, with ties rounding down, and caps at max: with stepSize 10,
        // 16 becomes 20 and 15 becomes 10; stepSize must be nonzero.
        val newProgress = min(if (modProgress > stepSize / 2) basePosition + stepSize else basePosition, seekBar.max)
        seekBar.progress = newProgress

        if (lastProgress != newProgress) {
            lastProgress = newProgress
            onStepChanged(seekBar, newProgress, fromUser)
        }
    }

    abstract fun onStepChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean)

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
