/*
 * Reads and writes string settings in a store created from ServiceLocator.services on first use;
 * boolean flags are saved as "1" or "0", and any other stored value reads as false.
 */
package app.core

val debugPrefs = lazy { ServiceLocator.services.createBadge("DEBUG") }

fun getPref(prefKey: String) = debugPrefs.value.get(prefKey)

fun getBoolPref(prefKey: String) = debugPrefs.value.get(prefKey) == "1"

fun setPref(prefKey: String, value: String) = debugPrefs.value.put(prefKey, value)

fun setBoolPref(prefKey: String, value: Boolean) = setPref(prefKey, if (value) "1" else "0")
