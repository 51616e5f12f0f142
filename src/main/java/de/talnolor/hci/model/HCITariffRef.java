/*
 * Holds a HCITariffRefType plus three boxed Integers: fareSetX, fareX and ticketX. Each Integer
 * stays null when unset, so it can be told apart from 0. No check ties the type to which Integers
 * are set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCITariffRef {

    @Expose
    private HCITariffRefType type;

    @Expose
    private Integer fareSetX;

    @Expose
    private Integer fareX;

    @Expose
    private Integer ticketX;

    public HCITariffRefType getType() {
        return type;
    }

    public void setType(HCITariffRefType type) {
        this.type = type;
    }

    public Integer getFareSetX() {
        return fareSetX;
    }

    public void setFareSetX(Integer fareSetX) {
        this.fareSetX = fareSetX;
    }

    public Integer getFareX() {
        return fareX;
    }

    public void setFareX(Integer fareX) {
        this.fareX = fareX;
    }

    public Integer getTicketX() {
        return ticketX;
    }

    public void setTicketX(Integer ticketX) {
        this.ticketX = ticketX;
    }
}
