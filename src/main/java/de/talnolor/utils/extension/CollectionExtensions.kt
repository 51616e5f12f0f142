package de.talnolor.utils.extension

fun MutableCollection<Runnable>.runAndRemoveAllOnMainThreadAndWait() {
    de.talnolor.utils.runOnUiThreadAndWait { runAndRemoveAll() }
}

/**
 * Runs every task in order and removes it from the collection right after it ran.
 */
fun MutableCollection<Runnable>.runAndRemoveAll() {
    val iterator = iterator()
    while (iterator.hasNext()) {
        iterator.next().run()
        // Removal follows the run, so a task that throws stays in the collection along with all
        // later ones.
        iterator.remove()
    }
}

fun Map<String, String?>.flatten(): String {
    return entries.joinToString("\n") { "${it.key}=${it.value}" }
}

fun List<String>.toMap(): Map<String, String?> {
    return associate {
        val splitted = it.split('=', limit = 2)
        // Only the first '=' separates key and value: "a=b=c" maps a to "b=c", and "a" maps a to null.
        // With duplicate keys the later entry wins.
        splitted[0] to splitted.getOrNull(1)
    }
}
