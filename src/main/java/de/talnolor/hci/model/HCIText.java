package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Text with its instruction intervals. The list starts empty, so a text without intervals gives an
 * empty list, not null.
 */
public class HCIText {

    /**
     * Text content
     * 
     */
    @Expose
    private String text;
    /**
     * Service Description
     * 
     */
    @Expose
    private List<HCITextInstructionInterval> textInstructionIntervalL = new ArrayList<HCITextInstructionInterval>();

    /**
     * Text content
     * 
     * @return
     *     The text
     */
    public String getText() {
        return text;
    }

    /**
     * Service Description
     * 
     * @return
     *     The textInstructionIntervalL
     */
    public List<HCITextInstructionInterval> getTextInstructionIntervalL() {
        // This returns the live list, so adding to it changes this object.
        return textInstructionIntervalL;
    }

    /**
     * Text content
     * 
     * @param text
     *     The text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Service Description
     * 
     * @param textInstructionIntervalL
     *     The textInstructionIntervalL
     */
    public void setTextInstructionIntervalL(List<HCITextInstructionInterval> textInstructionIntervalL) {
        // Passing null here makes the getter return null.
        this.textInstructionIntervalL = textInstructionIntervalL;
    }

}
