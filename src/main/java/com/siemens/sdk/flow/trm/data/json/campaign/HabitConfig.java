/*
 * Holds a habit configuration entry as an optional Integer id and a raw config string, with no
 * parsing.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A habit configuration entry.
 */
public class HabitConfig {
    Integer id;
    String config;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
