package de.talnolor.hci.model;

import de.talnolor.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the four display type strings to enum constants and back. toString gives the stored string,
 * and fromValue finds the constant through a static map keyed by that string.
 */
public enum HCIMessageDisplayType {

	@SerializedName("COL")
	COL("COL"),
	@SerializedName("EXP")
	EXP("EXP"),
	@SerializedName("HIDE")
	HIDE("HIDE"),
	@SerializedName("U")
	U("U");
	private final String value;
	private static Map<String, HCIMessageDisplayType> constants = new HashMap<String, HCIMessageDisplayType>();

	private HCIMessageDisplayType(String v) {
		value = v;
	}

	public String toString() {
		return this.value;
	}

	public static HCIMessageDisplayType fromValue(String v) {
		HCIMessageDisplayType c = constants.get(v);
		// Only the exact strings "COL", "EXP", "HIDE" and "U" resolve; anything else, null
		// included, throws IllegalArgumentException.
		if (c == null) {
			throw new IllegalArgumentException(v);
		}
		return c;
	}

	static {
		for (HCIMessageDisplayType c : HCIMessageDisplayType.values()) {
			constants.put(c.value, c);
		}
	}

}
