/*
 * Holds one remark entry: an HCIRemarkType, strings for a code, three texts, a jid and a url, and
 * the Integers prio, icoX and extCX, all exposed to the JSON mapper. Every field starts null, prio
 * included, unlike HCIMessage, where prio starts at 0.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIRemark {

    /**
     * HCIRemarkType has constants only for the codes "A", "I" and "W".
     */
    @Expose
    private HCIRemarkType type;

    @Expose
    private String code;

    /**
     * Null on a new remark, so unboxing getPrio into an int throws until a value is set.
     */
    @Expose
    private Integer prio;

    @Expose
    private Integer icoX;

    /**
     * The three text fields are independent; none falls back to another when null.
     */
    @Expose
    private String txtS;

    @Expose
    private String txtN;

    @Expose
    private String txtL;

    @Expose
    private String jid;

    @Expose
    private String url;

    @Expose
    private Integer extCX;

    public HCIRemarkType getType() {
        return type;
    }

    public void setType(HCIRemarkType type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getPrio() {
        return prio;
    }

    public void setPrio(Integer prio) {
        this.prio = prio;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public String getTxtS() {
        return txtS;
    }

    public void setTxtS(String txtS) {
        this.txtS = txtS;
    }

    public String getTxtN() {
        return txtN;
    }

    public void setTxtN(String txtN) {
        this.txtN = txtN;
    }

    public String getTxtL() {
        return txtL;
    }

    public void setTxtL(String txtL) {
        this.txtL = txtL;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getExtCX() {
        return extCX;
    }

    public void setExtCX(Integer extCX) {
        this.extCX = extCX;
    }
}
