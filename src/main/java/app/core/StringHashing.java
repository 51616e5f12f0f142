/*
 * Adds s.hashCode() to hash, then multiplies; int overflow wraps.
 */
package app.core;

public final class StringHashing {
	public static int hashMix(String s, int hash, int multiplier) {
		return (s.hashCode() + hash) * multiplier;
	}
}
