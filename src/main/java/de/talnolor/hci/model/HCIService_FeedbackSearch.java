package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Feedbackservice (Suche) / Suche von Rueckmeldungen (Questionnaires) und Fahrgasttelegramm (FGTE)
 */
public class HCIService_FeedbackSearch
{
    /**
     * Pairs a request with its result. Neither has a default value, so each reads null until its
     * setter assigns it.
     */
    @Expose
    private HCIServiceRequest_FeedbackSearch req;

    @Expose
    private HCIServiceResult_FeedbackSearch  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_FeedbackSearch getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_FeedbackSearch getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_FeedbackSearch req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_FeedbackSearch res)
    {
        this.res = res;
    }
}
