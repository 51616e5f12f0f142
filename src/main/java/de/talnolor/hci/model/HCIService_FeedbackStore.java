package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Feedbackservice (Speicherung) / Hinterlegung und Loeschung von Questionnaires und Fahrgasttelegramm
 */
public class HCIService_FeedbackStore
{
    /**
     * Request and result holder. Both are null on construction, and the setters store their
     * argument without copying or checking.
     */
    @Expose
    private HCIServiceRequest_FeedbackStore req;

    @Expose
    private HCIServiceResult_FeedbackStore  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_FeedbackStore getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_FeedbackStore getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_FeedbackStore req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_FeedbackStore res)
    {
        this.res = res;
    }
}
