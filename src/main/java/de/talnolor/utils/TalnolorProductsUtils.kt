/*
 * Converts between an Int bit set and a binary string written least significant bit first.
 */
@file:JvmName("TalnolorProductsUtils")

package de.talnolor.utils

fun getProductSetAsInt(fromString: String): Int {
    return try {
        // Empty or non-binary input yields 0; for example "011" reverses to "110", giving 6.
        Integer.parseInt(fromString.reversed(), 2)
    } catch (e: NumberFormatException) {
        0
    }
}

fun getProductSetAsString(fromInt: Int): String {
    return Integer.toBinaryString(fromInt).reversed()
}
