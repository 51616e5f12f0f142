/*
 * Describes one traveller for a tariff request as a plain bean: age and redtnCard start at 0,
 * matching their DefaultValue text, while the three enum fields start null. Getters and setters
 * pass values through unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

public class HCITariffTravellerProfile {

    @DefaultValue("0")
    @Expose
    private Integer age = 0;
    @Expose
    @Extension(value = "IR.1")
    private HCITariffTravellerProfileDisabledType disabledType;
    @DefaultValue("0")
    @Expose
    private Integer redtnCard = 0;
    @Expose
    @Extension(value = {"RMV.5", "RMV.6", "RMV.7", "RMV.8", "RMV.9", "RMV.10", "RMV.11"})
    private HCITariffTravellerTicketType ticketType;
    @Expose
    private HCITariffTravellerProfileType type;

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public HCITariffTravellerProfileDisabledType getDisabledType() {
        return disabledType;
    }

    public void setDisabledType(HCITariffTravellerProfileDisabledType disabledType) {
        this.disabledType = disabledType;
    }

    public Integer getRedtnCard() {
        return redtnCard;
    }

    public void setRedtnCard(Integer redtnCard) {
        this.redtnCard = redtnCard;
    }

    public HCITariffTravellerTicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(HCITariffTravellerTicketType ticketType) {
        this.ticketType = ticketType;
    }

    public HCITariffTravellerProfileType getType() {
        return type;
    }

    public void setType(HCITariffTravellerProfileType type) {
        this.type = type;
    }

}
