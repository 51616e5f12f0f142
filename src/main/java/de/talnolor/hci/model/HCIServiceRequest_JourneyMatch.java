/*
 * Holds three exposed strings, an input text with a date and a time, for a journey match request;
 * no parsing or validation happens in this class.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIServiceRequest_JourneyMatch extends HCIServiceRequest {

    @Expose
    private String input;

    @Expose
    private String date;

    @Expose
    private String time;

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
