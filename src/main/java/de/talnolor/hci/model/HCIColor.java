/*
 * Holds four Integer components r, g, b and a behind plain getters and setters. Nothing here
 * limits their range, and each stays null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIColor {

    @Expose
    private Integer r;

    @Expose
    private Integer g;

    @Expose
    private Integer b;

    @Expose
    private Integer a;

    public Integer getR() {
        return r;
    }

    public void setR(Integer r) {
        this.r = r;
    }

    public Integer getG() {
        return g;
    }

    public void setG(Integer g) {
        this.g = g;
    }

    public Integer getB() {
        return b;
    }

    public void setB(Integer b) {
        this.b = b;
    }

    public Integer getA() {
        return a;
    }

    public void setA(Integer a) {
        this.a = a;
    }
}
