/*
 * Holds one eco record as a mutable bean: numeric fields, a rating, a total price and a carrier
 * type, each with a plain getter and setter and no calculation. Most fields start with a default
 * that matches their @DefaultValue text: 0.0 for the doubles, -1 for dist and PUT for type. Three
 * fields (co2, rating, totalPrice) have no default and stay null until set. Four doubles (co2el,
 * nmvoc, primeEnergy, ubp13) also carry the same @Extension tag list.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

@SuppressWarnings("all")
public class HCIEco {

    @Expose
    private Double co2;
    @DefaultValue("0.000000")
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    @Expose
    private Double co2el = 0.0;
    @DefaultValue("0.000000")
    @Expose
    private Double co2f = 0.0;
    @DefaultValue("-1")
    @Expose
    private Integer dist = -1;
    @DefaultValue("0.000000")
    @Expose
    private Double nmhc = 0.0;
    @DefaultValue("0.000000")
    @Expose
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private Double nmvoc = 0.0;
    @DefaultValue("0.000000")
    @Expose
    private Double nox = 0.0;
    @DefaultValue("0.000000")
    @Expose
    private Double part = 0.0;
    @DefaultValue("0.000000")
    @Expose
    private Double part10 = 0.0;
    @DefaultValue("0.000000")
    @Expose
    private Double partV = 0.0;
    @DefaultValue("0.000000")
    @Expose
    private Double prime = 0.0;
    @DefaultValue("0.000000")
    @Expose
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private Double primeEnergy = 0.0;
    @DefaultValue("0.000000")
    @Expose
    private Double primef = 0.0;
    /**
     * rating has no default, so getRating returns null for a new instance and unboxing it to int
     * throws NullPointerException.
     */
    @Expose
    private Integer rating;
    @DefaultValue("0.000000")
    @Expose
    private Double so2 = 0.0;
    @Expose
    private HCITariffPrice totalPrice;
    @DefaultValue("PUT")
    @Expose
    private HCIEcoCarrierType type = HCIEcoCarrierType.PUT;
    @DefaultValue("0.000000")
    @Expose
    private Double ubp = 0.0;
    @DefaultValue("0.000000")
    @Expose
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private Double ubp13 = 0.0;

    /**
     * May return null, so arithmetic such as getCo2() * 2 throws NullPointerException when co2 was
     * never set.
     */
    public Double getCo2() {
        return co2;
    }

    public Double getCo2el() {
        return co2el;
    }

    public Double getCo2f() {
        return co2f;
    }

    public Integer getDist() {
        return dist;
    }

    public Double getNmhc() {
        return nmhc;
    }

    public Double getNmvoc() {
        return nmvoc;
    }

    public Double getNox() {
        return nox;
    }

    public Double getPart() {
        return part;
    }

    public Double getPart10() {
        return part10;
    }

    public Double getPartV() {
        return partV;
    }

    public Double getPrime() {
        return prime;
    }

    public Double getPrimeEnergy() {
        return primeEnergy;
    }

    public Double getPrimef() {
        return primef;
    }

    public Integer getRating() {
        return rating;
    }

    public Double getSo2() {
        return so2;
    }

    public HCITariffPrice getTotalPrice() {
        return totalPrice;
    }

    public HCIEcoCarrierType getType() {
        return type;
    }

    public Double getUbp() {
        return ubp;
    }

    public Double getUbp13() {
        return ubp13;
    }

    public void setCo2(Double co2) {
        this.co2 = co2;
    }

    /**
     * All setters here accept null, which replaces the 0.0, -1 or PUT default that the getters
     * would otherwise return.
     */
    public void setCo2el(Double co2el) {
        this.co2el = co2el;
    }

    public void setCo2f(Double co2f) {
        this.co2f = co2f;
    }

    public void setDist(Integer dist) {
        this.dist = dist;
    }

    public void setNmhc(Double nmhc) {
        this.nmhc = nmhc;
    }

    public void setNmvoc(Double nmvoc) {
        this.nmvoc = nmvoc;
    }

    public void setNox(Double nox) {
        this.nox = nox;
    }

    public void setPart(Double part) {
        this.part = part;
    }

    public void setPart10(Double part10) {
        this.part10 = part10;
    }

    public void setPartV(Double partV) {
        this.partV = partV;
    }

    public void setPrime(Double prime) {
        this.prime = prime;
    }

    public void setPrimeEnergy(Double primeEnergy) {
        this.primeEnergy = primeEnergy;
    }

    public void setPrimef(Double primef) {
        this.primef = primef;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setSo2(Double so2) {
        this.so2 = so2;
    }

    public void setTotalPrice(HCITariffPrice totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setType(HCIEcoCarrierType type) {
        this.type = type;
    }

    public void setUbp(Double ubp) {
        this.ubp = ubp;
    }

    public void setUbp13(Double ubp13) {
        this.ubp13 = ubp13;
    }
}
