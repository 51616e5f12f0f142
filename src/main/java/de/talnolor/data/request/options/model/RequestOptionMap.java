package de.talnolor.data.request.options.model;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The available request options by key.
 */
public class RequestOptionMap extends LinkedHashMap<String, RequestOption<?>> {

    private Set<String> constrainedOptions;
    private Set<String> persistDefaultOptions;

    /** Keys of the options that depend on another option. */
    public Set<String> getConstrainedOptions() {
        return constrainedOptions != null ? constrainedOptions : collectConstrained();
    }

    /** Keys of the options written even when they hold their default. */
    public Set<String> getPersistDefaultOptions() {
        return persistDefaultOptions != null ? persistDefaultOptions : collectPersistDefault();
    }

    /** Computes the key sets once, for a map that no longer changes. */
    public void optimize() {
        constrainedOptions = collectConstrained();
        persistDefaultOptions = collectPersistDefault();
    }

    private Set<String> collectConstrained() {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, RequestOption<?>> e : entrySet()) {
            if (e.getValue().getConstraint() != null) {
                keys.add(e.getKey());
            }
        }
        return keys;
    }

    private Set<String> collectPersistDefault() {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, RequestOption<?>> e : entrySet()) {
            if (e.getValue().isPersistDefault()) {
                keys.add(e.getKey());
            }
        }
        return keys;
    }
}
