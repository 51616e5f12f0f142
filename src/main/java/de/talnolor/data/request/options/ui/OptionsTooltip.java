package de.talnolor.data.request.options.ui;

/**
 * A tooltip of an option entry: its text as resource name, its priority and, for a TARGETED
 * tooltip on the products view, the tag of the product view it points at.
 */
public class OptionsTooltip {

    public enum TooltipType { TARGETED, SCREEN }

    private String key;
    private int priority;
    private String targetTag;
    private TooltipType tooltipType;

    public String getKey() {
        return key;
    }

    public int getPriority() {
        return priority;
    }

    public String getTargetTag() {
        return targetTag;
    }

    public TooltipType getTooltipType() {
        return tooltipType;
    }
}
