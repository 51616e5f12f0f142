/*
 * Holds one event and delivers it to the consumer when run is called.
 */
package app.core

class ConsumerCoroutine<in T>(private val consumer: (T) -> Unit, private val event: T) {

    fun run() {
        consumer.invoke(event)
    }
}
