/*
 * Maps a validation type name to an int code: NONE gives 1, CHECKSUM gives 2 and MICMAC gives 3.
 */
package app.core;

public final class HciValidationType {
	public static int valueOf(String name) {
		if (name == null) {
			throw new NullPointerException("Name is null");
		}
		if (name.equals("NONE")) {
			return 1;
		}
		if (name.equals("CHECKSUM")) {
			return 2;
		}
		// Any other name throws IllegalArgumentException, and null has already thrown
		// NullPointerException.
		if (!name.equals("MICMAC")) {
			throw new IllegalArgumentException("No enum constant de.talnolor.net.hci.HciCommunicator.HciValidationType."
					.concat(name));
		}
		return 3;
	}
}
