/*
 * Pairs a chat message search request with its result. Both fields start null, and the getters and
 * setters only store and return references: there are no checks or copies, and nothing ties req to
 * res.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Suche nach Chatnachrichten
 */
public class HCIService_ChatMessageSearch
{
    @Expose
    private HCIServiceRequest_ChatMessageSearch req;

    @Expose
    private HCIServiceResult_ChatMessageSearch  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_ChatMessageSearch getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_ChatMessageSearch getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_ChatMessageSearch req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_ChatMessageSearch res)
    {
        this.res = res;
    }
}
