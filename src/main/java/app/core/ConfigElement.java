/*
 * Node of a parsed configuration tree: element name, attribute map, child nodes, and a parent link
 * that XmlConfigLoader fills in afterwards.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConfigElement {
    public final String name;
    public final HashMap<String, String> attributes = new HashMap<>();
    public final ArrayList<ConfigElement> children = new ArrayList<>();
    public ConfigElement parent;

    public ConfigElement(String name) {
        this.name = name;
    }

    /**
     * Gives null when the attribute is absent.
     */
    public final String getValue(String key) {
        return attributes.get(key);
    }
}
