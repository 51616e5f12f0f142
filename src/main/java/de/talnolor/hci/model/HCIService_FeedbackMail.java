/*
 * Pairs a feedback mail request with its result. Both fields start null, and the getters and
 * setters only hand references in and out, with no checks, copies or dependency between the
 * request and the result.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Feedbackservice (Mail) / Fahrgasttelegramm senden
 */
public class HCIService_FeedbackMail
{
    @Expose
    private HCIServiceRequest_FeedbackMail req;

    @Expose
    private HCIServiceResult_FeedbackMail  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_FeedbackMail getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_FeedbackMail getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_FeedbackMail req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_FeedbackMail res)
    {
        this.res = res;
    }
}
