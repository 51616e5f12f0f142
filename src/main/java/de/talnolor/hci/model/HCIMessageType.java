package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the five message type strings to enum constants and back. fromValue resolves a string
 * through a static map, and toString returns the same string.
 */
public enum HCIMessageType {

	@SerializedName("EXTC")
	EXTC("EXTC"),
	@SerializedName("HIM")
	HIM("HIM"),
	@SerializedName("REM")
	REM("REM"),
	@SerializedName("TRAF")
	TRAF("TRAF"),
	@SerializedName("UNDEF")
	UNDEF("UNDEF");
	private final String value;
	private static Map<String, HCIMessageType> constants = new HashMap<String, HCIMessageType>();

	private HCIMessageType(String v) {
		value = v;
	}

	public String toString() {
		return this.value;
	}

	public static HCIMessageType fromValue(String v) {
		HCIMessageType c = constants.get(v);
		// Even though UNDEF exists, an unknown string is not mapped to it; it throws
		// IllegalArgumentException with the input as the message.
		if (c == null) {
			throw new IllegalArgumentException(v);
		}
		return c;
	}

	static {
		for (HCIMessageType c : HCIMessageType.values()) {
			constants.put(c.value, c);
		}
	}

}
