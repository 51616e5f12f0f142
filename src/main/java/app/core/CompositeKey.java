/*
 * Packs four optional strings and a sequence number into one colon-separated key and back;
 * toString writes null as an empty field and parseKey reads an empty field as null, so the two
 * round-trip.
 */
package app.core;

public final class CompositeKey {
	public String developerId;
	public String pushType;
	public String pushId;
	public String id;
	public int sequence = -1;

	public static CompositeKey parseKey(String compositeKeyStr) {
		// Needs five parts and an integer last part, else it throws; e.g. "d::p:x:3" gives
		// pushType null and sequence 3.
		String[] split = compositeKeyStr.split(":");
		CompositeKey ck = new CompositeKey();
		ck.developerId = split[0].length() > 0 ? split[0] : null;
		ck.pushType = split[1].length() > 0 ? split[1] : null;
		ck.pushId = split[2].length() > 0 ? split[2] : null;
		ck.id = split[3].length() > 0 ? split[3] : null;
		ck.sequence = Integer.parseInt(split[4]);
		return ck;
	}

	@Override
	public final String toString() {
		return (this.developerId == null ? "" : this.developerId) + ":" +
				(this.pushType == null ? "" : this.pushType) + ":" +
				(this.pushId == null ? "" : this.pushId) + ":" +
				(this.id == null ? "" : this.id) + ":" +
				this.sequence;
	}
}
