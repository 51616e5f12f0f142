/*
 * Holds the result of a user data search: a user list and a technical message list, both starting
 * as empty ArrayLists. Getters return the stored lists themselves, so changes by callers show in
 * this object. Setters replace the references, null included.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergebnis der Suche von Benutzerdaten
 * 
 */
public class HCIServiceResult_UserSearch extends HCIServiceResult
{
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

    @Expose
    private List<HCIUser> userL   = new ArrayList<HCIUser>();

    /**
     * technische Meldungen
     */
    public List<String> getTechMsgL()
    {
        return techMsgL;
    }

    /**
     * Benutzerdaten-Containerliste
     */
    public List<HCIUser> getUserL()
    {
        return userL;
    }

    public void setTechMsgL(List<String> techMsgL)
    {
        this.techMsgL = techMsgL;
    }

    public void setUserL(List<HCIUser> userL)
    {
        this.userL = userL;
    }
}
