/*
 * Adapts an Int consumer to string input by parsing each string with toInt.
 */
package de.talnolor.data

internal class ParsedIntConsumer(val consumer: (Int) -> Unit) : (String) -> Unit by {
    consumer(it.toInt())
}
