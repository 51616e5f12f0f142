/*
 * A mutable holder for one tariff ticket: a name, the strings desc and dtl, an HCITariffPrice and
 * an HCIExternalContent. Each field is marked @Expose and read or written only through its plain
 * getter and setter. No field has an initializer, so each reads as null until its setter runs.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCITariffTicket {

    @Expose
    private String name;

    @Expose
    private String desc;

    @Expose
    private String dtl;

    @Expose
    private HCITariffPrice price;

    @Expose
    private HCIExternalContent extCont;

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

    public HCITariffPrice getPrice() {
        return price;
    }

    public void setPrice(HCITariffPrice price) {
        this.price = price;
    }

    public HCIExternalContent getExtCont() {
        return extCont;
    }

    public void setExtCont(HCIExternalContent extCont) {
        this.extCont = extCont;
    }
}
