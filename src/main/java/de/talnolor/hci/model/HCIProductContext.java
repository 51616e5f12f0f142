/*
 * Holds eleven String fields for an HCIProduct, which reaches them through its prodCtx field; all
 * are exposed to the JSON mapper and start null. Every accessor is a plain store or return, so no
 * field is trimmed, checked or derived from another.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIProductContext {

    @Expose
    private String name;

    @Expose
    private String num;

    /**
     * line and lineId are kept apart from name and num; setting one leaves the others unchanged.
     */
    @Expose
    private String line;

    @Expose
    private String lineId;

    @Expose
    private String matchId;

    /**
     * catOut, catOutS and catOutL are three separate fields; none is filled from another, so a
     * caller that wants a fallback between them has to choose one itself.
     */
    @Expose
    private String catOut;

    @Expose
    private String catOutS;

    @Expose
    private String catOutL;

    @Expose
    private String catIn;

    @Expose
    private String catCode;

    @Expose
    private String admin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getCatOut() {
        return catOut;
    }

    public void setCatOut(String catOut) {
        this.catOut = catOut;
    }

    public String getCatOutS() {
        return catOutS;
    }

    public void setCatOutS(String catOutS) {
        this.catOutS = catOutS;
    }

    public String getCatOutL() {
        return catOutL;
    }

    public void setCatOutL(String catOutL) {
        this.catOutL = catOutL;
    }

    public String getCatIn() {
        return catIn;
    }

    public void setCatIn(String catIn) {
        this.catIn = catIn;
    }

    public String getCatCode() {
        return catCode;
    }

    public void setCatCode(String catCode) {
        this.catCode = catCode;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }
}
