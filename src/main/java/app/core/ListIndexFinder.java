/*
 * Static helpers over connections and journey lists: a checksum string from a connection's journey
 * sections, indices of its first and last journey section (-1 if none), day matching, locating the
 * first entry at or after a time, realtime fallback and HHMM minute arithmetic, where -1 marks a
 * missing time.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.Stop;

import java.util.Locale;

public final class ListIndexFinder {

	/**
	 * liefere die checksum(3-Variante) zu einer Verbindung
	 */
	public static String computeChecksum(Connection conn,
			TalnolorDataTypes.ConnectionChecksumType checksumType) {
		// combie Checksum Section by Section u. normalisiere auf 32 Bit
		long csum = 0;
		for (int s = 0; s < conn.getSectionCount(); s++) {
			JourneyStopItem section = conn.getSection(s);
			// bisher rel. simple 3er-Checksum:
			if (section instanceof JourneyWithLegs) {
				JourneyWithLegs jny = (JourneyWithLegs) section;
				// Day offset comes from getFares(); ANYDAY forces 0 so the same times on another
				// day give the same checksum.
				int jnyDepDayInfo = conn.getFares().getDaysSince1979();
				if (checksumType == TalnolorDataTypes.ConnectionChecksumType.ANYDAY)
					jnyDepDayInfo = 0;
				int jnyDep = jny.getToStop().getDepartureTime();
				// HHMM to minutes plus 1440 per day; e.g. 815 at day offset 0 gives 8*60+15 = 495.
				long jnyDep0 = jnyDep / 100 * 60 + jnyDep % 100 + jnyDepDayInfo * 1440L;

				csum += jnyDep0;

				// drehe Bits
				csum = ((csum & 0xffff) << 16) + ((csum & 0xffff0000L) >> 16);

				// nun Arrival addieren:
				int jnyArr = jny.getFromStop().getArrivalTime();
				long jnyArr0 = jnyArr / 100 * 60 + jnyArr % 100 + jnyDepDayInfo * 1440L;

				// The half swap above keeps only the low 32 bits; the byte step below also keeps
				// 32 bits and turns 0xAABBCCDD into 0xBBAADDCC.
				long arrPart = csum + jnyArr0;
				// Bytes paarweise tauschen:
				arrPart = ((arrPart & 0xff000000L) >> 8) + ((arrPart & 0x00ff0000) << 8)
						+ ((arrPart & 0x0000ff00) >> 8) + ((arrPart & 0x000000ff) << 8);
				csum = arrPart;

				// füge Quell- und Zielbhf-Nr. hinzu
				csum += jny.getToStop().getLocation().getStationNumber();
				csum += jny.getFromStop().getLocation().getStationNumber();

				if (checksumType != TalnolorDataTypes.ConnectionChecksumType.NOTRAINNAME) {
					// füge Name hinzu
					String str = jny.getName();
					// Each non-space character is weighted by its position among non-space
					// characters; e.g. "S 1" adds 'S'*1 + '1'*2 = 83 + 98 = 181.
					int numSpaceFound = 1;
					for (int i = 0; i < str.length(); i++) {
						if (str.charAt(i) != ' ') {
							csum += numSpaceFound * str.charAt(i);
							numSpaceFound++;
						}
					}
				}
			}
		}
		long MAX_32BIT = 0xffffffffL;
		long csumNorm32 = csum & MAX_32BIT;
		String hex32 = Integer.toHexString((int) csumNorm32);
		// Pads to eight hex digits; e.g. 0x1A2B gives "00001A2B_3", and a connection with no
		// journey sections gives "00000000_3".
		String hex32Pad = "00000000".substring(0, 8 - hex32.length()) + hex32;

		return hex32Pad.toUpperCase(Locale.ROOT) + "_3";
	}

	/**
	 * Liefert Index des letzten Verkehrsmittelabschnitts
	 */
	public static int lastTrainSectionIndex(Connection conn) {
		int nSections = conn.getSectionCount();
		for (int i = nSections - 1; i >= 0; i--) {
			if (conn.getSection(i) instanceof JourneyWithLegs)
				return i;
		}
		return -1;
	}

	/**
	 * Liefert Index des ersten Verkehrsmittelabschnitts
	 */
	public static int firstTrainSectionIndex(Connection conn) {
		int nSections = conn.getSectionCount();
		for (int sec = 0; sec < nSections; sec++) {
			if (conn.getSection(sec) instanceof JourneyWithLegs)
				return sec;
		}
		return -1;
	}

	/**
	 * True when any non-null connection with non-null getFares() lies on the requested day:
	 * departure searches compare the getFares() day, others the day of getFares() moved to the
	 * fromStop's realtime arrival time.
	 */
	public static boolean hasMatchingStop(ResultItem session, CalendarTime stopTime) {
		int searchDaysSince1979 = stopTime.getDaysSince1979();
		boolean isDeparture = session.getRequestParams().isDepart();
		for (int i = 0; i < session.getFilterCount(); i++) {
			Connection conn = session.getFilterAt(i);
			if (conn != null) {
				if (isDeparture && conn.getFares() != null) {
					if (conn.getFares().getDaysSince1979() == searchDaysSince1979) {
						return true;
					}
				} else if (conn.getFares() != null) {
					int realtimeArrivalTime = getRealtimeTime(conn.getFromStop(), false);
					CalendarTime arrival = conn.getFares().withTimeOfDay(realtimeArrivalTime);
					if (arrival.getDaysSince1979() == searchDaysSince1979) {
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Index der Verbindung, die am nächsten zur gewünschten Zeit hinterher liegt.
	 */
	public static int findConnectionIndex(ResultItem connection, CalendarTime spaet) {
		// Returns the first connection in list order on a later day, or on the same day at or
		// after the requested time; when none matches the result is 0, the same as a first-entry
		// match.
		int spliceDaysSince = spaet.getDaysSince1979();
		int spliceHHmm = spaet.getTimeOfDayHHmm();

		for (int i = 0; i < connection.getFilterCount(); i++) {
			Connection conn = connection.getFilterAt(i);
			CalendarTime ct = conn.getFares();
			int connSpliceDaysSince = ct.getDaysSince1979();

			// Verbindung an einem spaeteren Tag
			if (connSpliceDaysSince > spliceDaysSince) {
				return i;
			}

			// Verbindung an einem frueheren Tag
			if (connSpliceDaysSince < spliceDaysSince) {
				continue;
			}

			// The later of realtime and planned departure counts, which also covers a missing
			// realtime -1; e.g. planned 1015, realtime 1032 matches a request for 1030.
			int connSpliceHHmm = Math.max(conn.getToStop().getRtDepartureTime(),
					conn.getToStop().getDepartureTime());
			if (connSpliceHHmm >= spliceHHmm) {
				return i;
			}
		}

		// Nichts gefunden
		return 0;
	}

	/**
	 * Like findConnectionIndex, but compares only the planned departure of each item's first stop.
	 */
	public static int findItemIndex(TripSectionList s, CalendarTime ct) {
		int spaetDaysSince = ct.getDaysSince1979();
		int spaetHHmm = ct.getTimeOfDayHHmm();

		for (int i = 0; i < s.size(); i++) {
			ExtendedJourney item = s.get(i);
			int sliceSpliceNextDaysSince = item.getStartTime().getDaysSince1979();
			if (sliceSpliceNextDaysSince > spaetDaysSince) {
				return i;
			}

			if (sliceSpliceNextDaysSince < spaetDaysSince) {
				continue;
			}

			int sliceSpliceNextHHmm = item.getFirstStop().getDepartureTime();
			if (sliceSpliceNextHHmm >= spaetHHmm) {
				return i;
			}
		}

		return 0;
	}

	// liefert die echte/soll-Abfahrtszeit, bzw, Ankunftszeit
	// steht RT nicht zur Verfuegung, wird auf SollZeit ausgewichen
	// steht die primaeare art der Zeit nicht zur Verfuegung, wird auf die sekundaere
	// art der Zeit ausgewichen
	public static int getRealtimeTime(Stop stop, boolean departure) {
		// Departure fallback order: realtime departure, planned departure, realtime arrival,
		// planned arrival; arrivals mirror it. E.g. realtime -1, planned 1205 gives 1205; all
		// missing gives -1.
		int time = departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
		if (time == -1) {
			time = departure ? stop.getDepartureTime() : stop.getArrivalTime();
		}
		if (time == -1) {
			time = departure ? stop.getRtArrivalTime() : stop.getRtDepartureTime();
		}
		if (time == -1) {
			time = departure ? stop.getArrivalTime() : stop.getDepartureTime();
		}
		return time;
	}

	public static int toMinutes(int hhmm) {
		int minutes = hhmm % 100;
		int hours = (hhmm / 100) % 100;
		// Digits above HHMM count days: 11230 gives 1 day, 12 h, 30 min, so 60*(24+12)+30 = 2190.
		int days = ((hhmm / 100) / 100);
		return 60 * (24 * days + hours) + minutes;
	}

	public static int minutesBetween(int hhmm1, int hhmm2) {
		if (hhmm1 < 0 || hhmm2 < 0) {
			// Integer.MIN_VALUE marks a missing time; otherwise e.g. 1005 and 950 give 605 - 590 =
			// 15.
			return Integer.MIN_VALUE;
		}
		return toMinutes(hhmm1) - toMinutes(hhmm2);
	}

	public static int countIntermediateStops(JourneyWithLegs jny,
			boolean anzahlNurHaltestellenMitZeiten) {
		if (!jny.hasDetails()) {
			return 0;
		}

		int num = 0;
		// Starts at index 1, so the stop at index 0 is never counted; with the flag set only stops
		// with a departure or arrival time above 0 count.
		for (int i = 1; i < jny.getChangeCount(); i++) {
			Stop stop = jny.getStop(i);
			if (!anzahlNurHaltestellenMitZeiten || stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0) {
				num++;
			}
		}
		return num;
	}
}
