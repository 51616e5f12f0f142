/*
 * Turns a server result into one sorted list of journey objects. Each service frame is checked by
 * its result type. Geo-position and journey-match results supply the journey list, the shared
 * common data and the fpB/fpE values. Each journey is wrapped with these in a TalnolorJourney, and
 * optional info-text attributes are attached when configured.
 */
package app.core;

import de.talnolor.data.MatchingJourney;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_JourneyGeoPos;
import de.talnolor.hci.model.HCIServiceResult_JourneyMatch;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class JourneyListBuilder {
	/**
	 * Collects the journeys of every geo-position and journey-match result frame into one list,
	 * nearest first (DistanceComparator3). Frames of any other result type are skipped.
	 */
	public static LinkedList<MatchingJourney> buildJourneyList(HCIResult result) {
		LinkedList<MatchingJourney> outJnyL = new LinkedList<>();
		List<HCIServiceResultFrame> serviceResults = result.getSvcResL();

		for (HCIServiceResultFrame svc : serviceResults) {
			List<HCIJourney> jnyL = null;
			String fpB = null;
			String fpE = null;
			HCICommon common = null;
			if (svc.getRes() instanceof HCIServiceResult_JourneyGeoPos) {
				HCIServiceResult_JourneyGeoPos geoResult = (HCIServiceResult_JourneyGeoPos)svc.getRes();
				jnyL = geoResult.getJnyL();
				common = geoResult.getCommon();
				fpB = geoResult.getFpB();
				fpE = geoResult.getFpE();
			} else if (svc.getRes() instanceof HCIServiceResult_JourneyMatch) {
				HCIServiceResult_JourneyMatch matchResult = (HCIServiceResult_JourneyMatch)svc.getRes();
				jnyL = matchResult.getJnyL();
				common = matchResult.getCommon();
				fpB = matchResult.getFpB();
				fpE = matchResult.getFpE();
			}

			// Frames of other types leave jnyL and common null and add nothing; a matching frame
			// without common data is skipped as well.
			if (jnyL != null && common != null) {
				for (HCIJourney journey : jnyL) {
					RestPropertyList attributes = null;
					// Info-text attributes are only gathered when INFOTEXTS_FOR_TRAINS is set
					// (false is passed as the fallback); otherwise attributes stays null for every
					// journey.
					if (AppConfig.getInstance().getBoolean("INFOTEXTS_FOR_TRAINS", false)) {
						List<HCIJourneyRemark> remarks = journey.getRemL();
						if (remarks != null && !remarks.isEmpty()) {
							for (HCIJourneyRemark remNr : remarks) {
								// remX indexes the shared remark list in common, so each journey
								// remark is resolved against that list.
								HCIRemark rem = TalnolorConverters.getListItem(common.getRemL(), remNr.getRemX());
								if (rem.getType() == HCIRemarkType.I) {
									if (attributes == null) {
										attributes = new RestPropertyList();
									}
									attributes.items.add(new RestrictedProperty<>(new SimpleIdTextItem(rem.getPrio(), rem.getCode(), rem.getTxtN()), null));
								}
							}
						}
					}
					outJnyL.add(new TalnolorJourney(journey, common, fpB, fpE, attributes));
				}
			}
		}
		// Sorting runs once over the journeys of all frames, so the final order follows the
		// comparator and not the frame order.
		Collections.sort(outJnyL, new DistanceComparator3());
		return outJnyL;
	}
}
