/*
 * Getter and setter pairs for trip-style results; HCIServiceResult_SearchOnTrip implements every
 * one, so code written against this interface can read or fill such a result without naming the
 * concrete class. The members come in out and ret pairs of matching types: connection list,
 * message list, two context strings and group settings.
 */
package de.talnolor.hci.model;

import java.util.List;

/**
 * The parts a trip search result and a search-on-trip result have in common.
 */
public interface HCIServiceResult_GenericTripSearch {

    /**
     * Integer rather than int, so an implementation may return null.
     */
    Integer getBfATS();

    Integer getBfIOSTS();

    HCICommon getCommon();

    String getFpB();

    String getFpE();

    HCIConnectionScoreGroupSettings getOutConGrpSettings();

    /**
     * getOutConL and getRetConL share one element type, so the same code can walk either list.
     */
    List<HCIConnection> getOutConL();

    String getOutCtxScrB();

    String getOutCtxScrF();

    List<HCIMessage> getOutGlobMsgL();

    String getPlanrtTS();

    HCIConnectionScoreGroupSettings getRetConGrpSettings();

    List<HCIConnection> getRetConL();

    String getRetCtxScrB();

    String getRetCtxScrF();

    List<HCIMessage> getRetGlobMsgL();

    /**
     * The only member typed HCISOTContext; the other context values are plain strings.
     */
    HCISOTContext getSotCtxt();

    HCITariffResult getTrfRes();

    void setBfATS(Integer bfATS);

    void setBfIOSTS(Integer bfIOSTS);

    void setCommon(HCICommon common);

    void setFpB(String fpB);

    void setFpE(String fpE);

    void setOutConGrpSettings(HCIConnectionScoreGroupSettings outConGrpSettings);

    void setOutConL(List<HCIConnection> outConL);

    void setOutCtxScrB(String outCtxScrB);

    void setOutCtxScrF(String outCtxScrF);

    void setOutGlobMsgL(List<HCIMessage> outGlobMsgL);

    void setPlanrtTS(String planrtTS);

    void setRetConGrpSettings(HCIConnectionScoreGroupSettings retConGrpSettings);

    void setRetConL(List<HCIConnection> retConL);

    void setRetCtxScrB(String retCtxScrB);

    void setRetCtxScrF(String retCtxScrF);

    void setRetGlobMsgL(List<HCIMessage> retGlobMsgL);

    void setSotCtxt(HCISOTContext sotCtxt);

    void setTrfRes(HCITariffResult trfRes);
}
