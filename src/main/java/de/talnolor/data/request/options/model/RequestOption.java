package de.talnolor.data.request.options.model;

import java.util.List;

/**
 * A request option as configured in the connection options file: its key, default value, the
 * option whose value it depends on, and the options it sets when it takes a value.
 */
public abstract class RequestOption<T> {

    private String key;
    private T defaultValue;
    private RequestOptionConstraint constraint;
    private List<RequestOptionTrigger> trigger;
    private boolean persistDefault;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public RequestOptionConstraint getConstraint() {
        return constraint;
    }

    public List<RequestOptionTrigger> getTrigger() {
        return trigger;
    }

    public boolean isPersistDefault() {
        return persistDefault;
    }

    public boolean isEnum() {
        return false;
    }

    /** Whether the value may be stored for this option. */
    public abstract boolean checkValue(Object value);
}
