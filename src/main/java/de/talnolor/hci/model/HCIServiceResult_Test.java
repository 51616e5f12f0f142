/*
 * Holds a test reply with fields for several value kinds: booleans, floating-point numbers,
 * integers, strings for date, time and date-time, plain strings and technical messages. The
 * numeric and boolean fields start at false or zero, matching their @DefaultValue texts, while the
 * string fields start null. Each getter returns its field and each setter overwrites it with no
 * checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_Test extends HCIServiceResult {

    @DefaultValue("false")
    @Expose
    private Boolean outBool = false;
    /**
     * Date and time values are kept as strings, with no parsing or format check in this class.
     */
    @Expose
    private String outDate;
    @Expose
    private String outDateTime;
    @DefaultValue("0.000000")
    @Expose
    private Double outFloat = 0D;
    @DefaultValue("0")
    @Expose
    private Integer outInt = 0;
    @DefaultValue("0")
    @Expose
    private Integer outLong = 0;
    @Expose
    private String outStr;
    @Expose
    private String outTime;
    /**
     * Starts null like outStr; setOutput fills it from a parameter named outputStr.
     */
    @Expose
    private String output;
    @DefaultValue("false")
    @Expose
    private Boolean outputBool = false;
    @DefaultValue("0.000000")
    @Expose
    private Double outputFloat = 0D;
    @DefaultValue("0")
    @Expose
    private Integer outputInt = 0;
    @DefaultValue("0")
    @Expose
    private Integer outputLong = 0;
    @Expose
    private List<String> techMsgL = new ArrayList<String>();

    public Boolean getOutBool() {
        return outBool;
    }

    public String getOutDate() {
        return outDate;
    }

    public String getOutDateTime() {
        return outDateTime;
    }

    public Double getOutFloat() {
        return outFloat;
    }

    public Integer getOutInt() {
        return outInt;
    }

    public Integer getOutLong() {
        return outLong;
    }

    public String getOutStr() {
        return outStr;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getOutput() {
        return output;
    }

    public Boolean getOutputBool() {
        return outputBool;
    }

    public Double getOutputFloat() {
        return outputFloat;
    }

    public Integer getOutputInt() {
        return outputInt;
    }

    public Integer getOutputLong() {
        return outputLong;
    }

    public List<String> getTechMsgL() {
        return techMsgL;
    }

    /**
     * Accepts null, after which the getter returns null and unboxing it to a primitive throws a
     * NullPointerException. Each boxed setter in this class behaves the same way.
     */
    public void setOutBool(Boolean outBool) {
        this.outBool = outBool;
    }

    public void setOutDate(String outDate) {
        this.outDate = outDate;
    }

    public void setOutDateTime(String outDateTime) {
        this.outDateTime = outDateTime;
    }

    public void setOutFloat(Double outFloat) {
        this.outFloat = outFloat;
    }

    public void setOutInt(Integer outInt) {
        this.outInt = outInt;
    }

    public void setOutLong(Integer outLong) {
        this.outLong = outLong;
    }

    public void setOutStr(String outStr) {
        this.outStr = outStr;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setOutput(String outputStr) {
        this.output = outputStr;
    }

    public void setOutputBool(Boolean outputBool) {
        this.outputBool = outputBool;
    }

    public void setOutputFloat(Double outputFloat) {
        this.outputFloat = outputFloat;
    }

    public void setOutputInt(Integer outputInt) {
        this.outputInt = outputInt;
    }

    public void setOutputLong(Integer outputLong) {
        this.outputLong = outputLong;
    }

    /**
     * Replaces the empty default list with the caller's list itself, not a copy.
     */
    public void setTechMsgL(List<String> techMsgL) {
        this.techMsgL = techMsgL;
    }

}
