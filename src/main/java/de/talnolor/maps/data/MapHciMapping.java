package de.talnolor.maps.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read from the raw resource haf_map_hci_mapping: which server map configs (by tag) apply to
 * each map configuration key, the server ids of map modes and layers, and the feature groups
 * whose service areas a map shows.
 */
public class MapHciMapping {
    private Map<String, List<String>> maps;
    private Map<String, String> modes = new HashMap<>();
    private Map<String, String> layers = new HashMap<>();
    private Map<String, List<String>> mappings = new HashMap<>();

    public Map<String, List<String>> getMaps() {
        return maps;
    }

    public Map<String, String> getModes() {
        return modes;
    }

    public Map<String, String> getLayers() {
        return layers;
    }

    public Map<String, List<String>> getMappings() {
        return mappings;
    }
}
