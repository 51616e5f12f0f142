/*
 * Describes a line match request as a mutable bean. It holds a journey filter list, a free-text
 * input and three Boolean options about main and sub lines. The three options all default to
 * false, in both their initializers and their @DefaultValue strings.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_LineMatch extends HCIServiceRequest {

    @Expose
    private List<HCIJourneyFilter> jnyFltrL = new ArrayList<>();
    /**
     * addMainLines and onlyMainLines are separate fields, and no setter rejects both being true at
     * once.
     */
    @DefaultValue("false")
    @Expose
    private Boolean addMainLines = false;
    @DefaultValue("false")
    @Expose
    private Boolean addSubLines = false;
    /**
     * Starts null, so getInput returns null until setInput is called.
     */
    @Expose
    private String input;
    /**
     * Boxed like the other flags, so a null passed to the setter is stored as is.
     */
    @DefaultValue("false")
    @Expose
    private Boolean onlyMainLines = false;

    public Boolean getAddMainLines() {
        return addMainLines;
    }

    public Boolean getAddSubLines() {
        return addSubLines;
    }

    public String getInput() {
        return input;
    }

    public List<HCIJourneyFilter> getJnyFltrL() {
        return jnyFltrL;
    }

    public Boolean getOnlyMainLines() {
        return onlyMainLines;
    }

    public void setAddMainLines(Boolean addMainLines) {
        this.addMainLines = addMainLines;
    }

    public void setAddSubLines(Boolean addSubLines) {
        this.addSubLines = addSubLines;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setJnyFltrL(List<HCIJourneyFilter> jnyFltrL) {
        this.jnyFltrL = jnyFltrL;
    }

    public void setOnlyMainLines(Boolean onlyMainLines) {
        this.onlyMainLines = onlyMainLines;
    }
}
