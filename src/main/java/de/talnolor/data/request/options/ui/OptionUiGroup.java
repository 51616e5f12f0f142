package de.talnolor.data.request.options.ui;

import app.core.RequestParams2;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of option entries, shown in place, in a frame or on a screen of its own. It is visible
 * while one of its children is.
 */
public class OptionUiGroup extends OptionUiDefinition {

    public enum GroupType { INLINE, FRAME, SUBSCREEN }

    private GroupType groupType;
    private List<OptionUiDefinition> children = new ArrayList<>();
    private boolean addDividers;
    private boolean hideOptionDescription;
    private String url;
    private String trackingKey;

    /** INLINE when the JSON names no group type. */
    public GroupType getGroupType() {
        return groupType != null ? groupType : GroupType.INLINE;
    }

    public List<OptionUiDefinition> getChildren() {
        return children;
    }

    public boolean isAddDividers() {
        return addDividers;
    }

    public boolean isHideOptionDescription() {
        return hideOptionDescription;
    }

    public String getUrl() {
        return url;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    @Override
    public boolean isVisible(RequestParams2 options) {
        for (OptionUiDefinition child : children) {
            if (child.isVisible(options)) {
                return true;
            }
        }
        return false;
    }
}
