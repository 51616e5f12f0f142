/*
 * Describes the control for one request option and decides from the current parameters whether it
 * is enabled and shown.
 */
package de.talnolor.data.request.options.ui;

import app.core.RequestParams2;

import java.util.List;

/**
 * The control of one request option. While the option's constraint is not met, the control is
 * disabled if constraintDisablesOption is set, else hidden.
 */
public class OptionUiElement extends OptionUiDefinition {

    public enum UiElement { CHECKBOX, RADIO, MENU, SLIDER, TEXT, TIMEPICKER }

    /**
     * Key of the option in RequestParams2 whose activity decides the control's state.
     */
    private String optionKey;
    private UiElement uiElement;
    private List<String> valueDescriptions;
    private String iconId;
    private boolean hideOptionName;
    private boolean addDividers;
    private boolean constraintDisablesOption;

    public String getOptionKey() {
        return optionKey;
    }

    public UiElement getUiElement() {
        return uiElement;
    }

    public List<String> getValueDescriptions() {
        return valueDescriptions;
    }

    public String getIconId() {
        return iconId;
    }

    public boolean isHideOptionName() {
        return hideOptionName;
    }

    public boolean isAddDividers() {
        return addDividers;
    }

    public boolean isConstraintDisablesOption() {
        return constraintDisablesOption;
    }

    @Override
    public boolean isActive(RequestParams2 options) {
        // Without parameters the control counts as active.
        return options == null || options.isOptionActive(optionKey);
    }

    @Override
    public boolean isVisible(RequestParams2 options) {
        // An inactive option is still shown when constraintDisablesOption is set and hidden
        // otherwise. An active one is always shown.
        return constraintDisablesOption || isActive(options);
    }
}
