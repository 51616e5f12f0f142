package de.talnolor.utils.concurrency

/**
 * Which button closed a dialog shown by [alert], or CANCELLED when it was dismissed.
 */
enum class DialogResult {
    POSITIVE, NEUTRAL, NEGATIVE, CANCELLED
}
