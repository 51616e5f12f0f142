/*
 * Pairs a request to create, update or delete chat messages with its result. Each field starts
 * null and is read or replaced only through its own accessor, without checks or copies, and
 * setting one never changes the other.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Anlegen/Aktualisieren/Loeschen von Chatnachrichten
 */
public class HCIService_ChatMessageStore
{
    @Expose
    private HCIServiceRequest_ChatMessageStore req;

    @Expose
    private HCIServiceResult_ChatMessageStore  res;

    /**
     * Parameter fuer den Auskunftsserver
     */
    public HCIServiceRequest_ChatMessageStore getReq()
    {
        return req;
    }

    /**
     * Ergebnis des Auskunftsservers
     */
    public HCIServiceResult_ChatMessageStore getRes()
    {
        return res;
    }

    public void setReq(HCIServiceRequest_ChatMessageStore req)
    {
        this.req = req;
    }

    public void setRes(HCIServiceResult_ChatMessageStore res)
    {
        this.res = res;
    }
}
