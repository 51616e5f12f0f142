/*
 * Maps a mode name to an int code: OFF 1, RECORD 2, PLAYBACK 3. A null name throws
 * NullPointerException and any other name throws IllegalArgumentException.
 */
package app.core;

public final class HciRecorderMode {
	public static int parseMode(String value) {
		return parseModeName(value);
	}

	public static int parseModeName(String name) {
		if (name == null) {
			throw new NullPointerException("Name is null");
		}
		if (name.equals("OFF")) {
			return 1;
		}
		if (name.equals("RECORD")) {
			return 2;
		}
		if (name.equals("PLAYBACK")) {
			return 3;
		}
		throw new IllegalArgumentException("No enum constant de.talnolor.net.hci.HciRecorder.Mode.".concat(name));
	}
}
