/*
 * Returns a new StringBuilder with text1 followed by text2; a null argument is appended as "null".
 */
package app.core;

public final class TextConcat {

	public static StringBuilder concat(String text1, String text2) {
		return new StringBuilder().append(text1).append(text2);
	}

}
