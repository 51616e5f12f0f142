/*
 * Plain data record of client details: an identifier, a type, a name, several strings and one
 * Integer. Each field is exposed to the serializer and reached through a getter and setter that
 * store or return the value unchanged.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIClient {

    /**
     * No field has a default, so each stays null until a setter or the deserializer fills it.
     */
    @Expose
    private HCIClientId id;

    @Expose
    private HCIClientType type;

    @Expose
    private String name;

    @Expose
    private String ua;

    @Expose
    private String os;

    @Expose
    private String l;

    /**
     * Boxed Integer: unboxing an unset value into an int throws NullPointerException.
     */
    @Expose
    private Integer v;

    @Expose
    private String stats;

    @Expose
    private String res;

    public HCIClientId getId() {
        return id;
    }

    public void setId(HCIClientId id) {
        this.id = id;
    }

    public HCIClientType getType() {
        return type;
    }

    public void setType(HCIClientType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public Integer getV() {
        return v;
    }

    public void setV(Integer v) {
        this.v = v;
    }

    public String getStats() {
        return stats;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
