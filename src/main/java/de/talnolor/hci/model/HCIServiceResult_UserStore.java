/*
 * Holds the result of storing user data: one user, null until set, and a technical message list
 * that starts empty. getTechMsgL returns that same list, and setTechMsgL swaps the reference
 * without copying, so passing null drops the empty default.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Ergebnis des Speichervorgangs von Benutzerdaten
 * 
 */
public class HCIServiceResult_UserStore extends HCIServiceResult
{
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

    @Expose
    private HCIUser      user;

    /**
     * technische Meldungen
     */
    public List<String> getTechMsgL()
    {
        return techMsgL;
    }

    /**
     * Benutzerdaten
     */
    public HCIUser getUser()
    {
        return user;
    }

    public void setTechMsgL(List<String> techMsgL)
    {
        this.techMsgL = techMsgL;
    }

    public void setUser(HCIUser user)
    {
        this.user = user;
    }
}
