/*
 * Wraps an ArrayList of properties; plain values added with add(T) become properties with a null
 * restriction, while ready properties are stored unchanged.
 */
package app.core;

import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A list of journey properties, each valid everywhere or only where its restriction says.
 */
public class RestPropertyList<T> implements JourneyPropertyList<T>, Serializable {
    public final ArrayList<JourneyProperty<T>> items = new ArrayList<>();

    public RestPropertyList() {
    }

    /**
     * The collection is added unchecked, so every element must already be a JourneyProperty of T
     * or get() will fail later.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RestPropertyList(java.util.Collection properties) {
        items.addAll(properties);
    }

    public void add(T item) {
        items.add(new RestrictedProperty<>(item, null));
    }

    public void add(JourneyProperty<T> property) {
        items.add(property);
    }

    @Override
    public JourneyProperty<T> get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }
}
