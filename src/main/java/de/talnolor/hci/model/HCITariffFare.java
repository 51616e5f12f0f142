/*
 * Describes one fare. It holds text fields (name, desc, dtl), icoX, an HCITariffPrice, the
 * isFromPrice flag, fSecRefX and tSecRefX, two HCIExternalContent objects, filter properties,
 * messages and tickets. HCITariffFareSet collects fares in its fareL list, and each fare holds its
 * tickets in ticketL, which gives a set → fare → ticket nesting. All lists start empty, and the
 * setters store references without copying them.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCITariffFare {

    @Expose
    private String name;

    @Expose
    private String desc;

    @Expose
    private String dtl;

    @Expose
    private Integer icoX;

    @Expose
    private HCITariffPrice price;

    /**
     * Starts as false. Its setter accepts null, so callers that unbox it should check for null
     * first.
     */
    @Expose
    private Boolean isFromPrice = false;

    @Expose
    private Integer fSecRefX;

    @Expose
    private Integer tSecRefX;

    /**
     * extCont and infoExt have the same type but are kept as separate fields. Either one may be
     * null on its own.
     */
    @Expose
    private HCIExternalContent extCont;

    @Expose
    private HCIExternalContent infoExt;

    /**
     * Null unless supplied. The four lists of HCITariffFilterProperties inside it are plain
     * strings.
     */
    @Expose
    private HCITariffFilterProperties filterProps;

    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();

    /**
     * Starts empty, so a fare without tickets returns an empty list rather than null unless
     * setTicketL stores null.
     */
    @Expose
    private List<HCITariffTicket> ticketL = new ArrayList<HCITariffTicket>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDtl() {
        return dtl;
    }

    public void setDtl(String dtl) {
        this.dtl = dtl;
    }

    public Integer getIcoX() {
        return icoX;
    }

    public void setIcoX(Integer icoX) {
        this.icoX = icoX;
    }

    public HCITariffPrice getPrice() {
        return price;
    }

    public void setPrice(HCITariffPrice price) {
        this.price = price;
    }

    public Boolean getIsFromPrice() {
        return isFromPrice;
    }

    public void setIsFromPrice(Boolean isFromPrice) {
        this.isFromPrice = isFromPrice;
    }

    public Integer getFSecRefX() {
        return fSecRefX;
    }

    public void setFSecRefX(Integer fSecRefX) {
        this.fSecRefX = fSecRefX;
    }

    public Integer getTSecRefX() {
        return tSecRefX;
    }

    public void setTSecRefX(Integer tSecRefX) {
        this.tSecRefX = tSecRefX;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }

    public HCIExternalContent getInfoExt() {
        return infoExt;
    }

    public void setInfoExt(HCIExternalContent infoExt) {
        this.infoExt = infoExt;
    }

    public HCITariffFilterProperties getFilterProps() {
        return filterProps;
    }

    public void setFilterProps(HCITariffFilterProperties filterProps) {
        this.filterProps = filterProps;
    }

    public List<HCIMessage> getMsgL() {
        return msgL;
    }

    public void setMsgL(List<HCIMessage> msgL) {
        this.msgL = msgL;
    }

    public List<HCITariffTicket> getTicketL() {
        return ticketL;
    }

    public void setTicketL(List<HCITariffTicket> ticketL) {
        this.ticketL = ticketL;
    }
}
