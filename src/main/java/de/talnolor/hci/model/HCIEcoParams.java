/*
 * Holds a set of eco parameters, with every field starting at the value its @DefaultValue names,
 * so a freshly built object already matches those defaults. Callers adjust single fields through
 * setters; nothing here checks combinations or ranges, and nothing in this class reads the
 * annotations.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

public class HCIEcoParams {

    @Expose
    @DefaultValue("avg")
    @Extension("NSB.1")
    private HCIEcoAircraftFleet airFleet;
    /**
     * Boolean wrappers rather than primitives: a setter may store null, and a caller unboxing the
     * getter's result then gets a NullPointerException.
     */
    @Expose
    @DefaultValue("true")
    private Boolean car;
    @Expose
    @DefaultValue("std")
    @Extension("NSB.1")
    private HCIEcoElectricitySource elSrc;
    @Expose
    @DefaultValue("avg")
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private HCIEcoEuroNorm euroNorm;
    @Expose
    @DefaultValue("true")
    private Boolean flt;
    @Expose
    @DefaultValue("both")
    private HCIEcoFlightFeeder fltFeed;
    @Expose
    @DefaultValue("avg")
    private HCIEcoFltLoad fltLoad;
    @Expose
    @DefaultValue("avg")
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private HCIEcoFuelType fuelType;
    @Expose
    @DefaultValue("avg")
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private HCIEcoLoad load;
    @Expose
    @DefaultValue("false")
    private Boolean optCarST;
    @Expose
    @DefaultValue("avg")
    private HCIEcoPTLoad ptLoad;
    /**
     * Integer, not int, so null is allowed; there is no range check, and the default 100 is set in
     * the constructor as well as in the annotation.
     */
    @Expose
    @DefaultValue("100")
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private Integer relConsumption;
    @Expose
    @DefaultValue("100")
    @Extension({"SBB.10", "SBB.11", "SBB.12", "SBB.13", "SBB.14", "SBB.15", "SBB.16", "SBB.17", "SBB.18", "SBB.19", "SBB.20", "SBB.21", "SBB.22", "SBB.23", "SBB.24", "SBB.25"})
    private Integer relVhclWeight;
    @Expose
    @DefaultValue("medium")
    private HCIEcoVehicleClass vhclCls;
    @Expose
    @DefaultValue("gas_conv")
    private HCIEcoVehicleEngine vhclEng;
    /**
     * vhclLoad is separate from load and fltLoad: each load field has its own enum type and its
     * own default.
     */
    @Expose
    @DefaultValue("avg")
    private HCIEcoVehicleLoad vhclLoad;

    public HCIEcoParams() {
        this.airFleet = HCIEcoAircraftFleet.AVG;
        this.car = true;
        this.elSrc = HCIEcoElectricitySource.STD;
        this.euroNorm = HCIEcoEuroNorm.AVG;
        this.flt = true;
        this.fltFeed = HCIEcoFlightFeeder.BOTH;
        this.fltLoad = HCIEcoFltLoad.AVG;
        this.fuelType = HCIEcoFuelType.AVG;
        this.load = HCIEcoLoad.AVG;
        this.optCarST = false;
        this.ptLoad = HCIEcoPTLoad.AVG;
        this.relConsumption = 100;
        this.relVhclWeight = 100;
        this.vhclCls = HCIEcoVehicleClass.MEDIUM;
        this.vhclEng = HCIEcoVehicleEngine.GAS_CONV;
        this.vhclLoad = HCIEcoVehicleLoad.AVG;
    }

    public HCIEcoAircraftFleet getAirFleet() {
        return airFleet;
    }

    /**
     * Returns the stored reference as is, which is null only after setCar(null).
     */
    public Boolean getCar() {
        return car;
    }

    public HCIEcoElectricitySource getElSrc() {
        return elSrc;
    }

    public HCIEcoEuroNorm getEuroNorm() {
        return euroNorm;
    }

    public Boolean getFlt() {
        return flt;
    }

    public HCIEcoFlightFeeder getFltFeed() {
        return fltFeed;
    }

    public HCIEcoFltLoad getFltLoad() {
        return fltLoad;
    }

    public HCIEcoFuelType getFuelType() {
        return fuelType;
    }

    public HCIEcoLoad getLoad() {
        return load;
    }

    public Boolean getOptCarST() {
        return optCarST;
    }

    public HCIEcoPTLoad getPtLoad() {
        return ptLoad;
    }

    /**
     * Never null on a new object, since the constructor sets 100; it may be null after
     * setRelConsumption(null).
     */
    public Integer getRelConsumption() {
        return relConsumption;
    }

    public Integer getRelVhclWeight() {
        return relVhclWeight;
    }

    public HCIEcoVehicleClass getVhclCls() {
        return vhclCls;
    }

    public HCIEcoVehicleEngine getVhclEng() {
        return vhclEng;
    }

    public HCIEcoVehicleLoad getVhclLoad() {
        return vhclLoad;
    }

    /**
     * Setters store the argument without checks; passing null clears the field, and since only the
     * constructor applies defaults, they are not restored.
     */
    public void setAirFleet(HCIEcoAircraftFleet airFleet) {
        this.airFleet = airFleet;
    }

    public void setCar(Boolean car) {
        this.car = car;
    }

    public void setElSrc(HCIEcoElectricitySource elSrc) {
        this.elSrc = elSrc;
    }

    public void setEuroNorm(HCIEcoEuroNorm euroNorm) {
        this.euroNorm = euroNorm;
    }

    public void setFlt(Boolean flt) {
        this.flt = flt;
    }

    public void setFltFeed(HCIEcoFlightFeeder fltFeed) {
        this.fltFeed = fltFeed;
    }

    public void setFltLoad(HCIEcoFltLoad fltLoad) {
        this.fltLoad = fltLoad;
    }

    public void setFuelType(HCIEcoFuelType fuelType) {
        this.fuelType = fuelType;
    }

    public void setLoad(HCIEcoLoad load) {
        this.load = load;
    }

    public void setOptCarST(Boolean optCarST) {
        this.optCarST = optCarST;
    }

    public void setPtLoad(HCIEcoPTLoad ptLoad) {
        this.ptLoad = ptLoad;
    }

    /**
     * Any Integer is accepted, including zero or negative numbers.
     */
    public void setRelConsumption(Integer relConsumption) {
        this.relConsumption = relConsumption;
    }

    public void setRelVhclWeight(Integer relVhclWeight) {
        this.relVhclWeight = relVhclWeight;
    }

    public void setVhclCls(HCIEcoVehicleClass vhclCls) {
        this.vhclCls = vhclCls;
    }

    public void setVhclEng(HCIEcoVehicleEngine vhclEng) {
        this.vhclEng = vhclEng;
    }

    public void setVhclLoad(HCIEcoVehicleLoad vhclLoad) {
        this.vhclLoad = vhclLoad;
    }

}
