package de.talnolor.data.request.options.ui;

import app.core.RequestParams2;

import java.util.List;

/**
 * One entry of the option screen definition (read from JSON): what it shows and its texts as
 * resource names.
 */
public class OptionUiDefinition {

    public enum Type { OPTION, GROUP, PRODUCTS, DIRECTION, VIA, ANTI_VIA, LINE_FILTER }

    private Type type;
    private String nameId;
    private String descriptionId;
    private String contentDescriptionId;
    private List<OptionsTooltip> tooltips;

    /** OPTION when the JSON names no type. */
    public Type getType() {
        return type != null ? type : Type.OPTION;
    }

    public String getNameId() {
        return nameId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public String getContentDescriptionId() {
        return contentDescriptionId;
    }

    public List<OptionsTooltip> getTooltips() {
        return tooltips;
    }

    public boolean isActive(RequestParams2 options) {
        return true;
    }

    public boolean isVisible(RequestParams2 options) {
        return true;
    }
}
