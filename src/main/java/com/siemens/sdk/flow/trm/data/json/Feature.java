/*
 * Describes one feature entry of the app configuration: a numeric reference, a numeric type, a
 * position string and a language code. The fields are package-private and unchecked.
 */
package com.siemens.sdk.flow.trm.data.json;

/**
 * A feature of the app configuration: type, menu position ("0-1", ...) and language.
 */
public class Feature {
    int featureRef;
    int featureType;
    /**
     * Kept as raw text; nothing here splits the two numbers, so comparing positions as strings
     * orders them lexically.
     */
    String featurePosition;
    String language;

    public int getFeatureRef() {
        return featureRef;
    }

    public void setFeatureRef(int featureRef) {
        this.featureRef = featureRef;
    }

    public int getFeatureType() {
        return featureType;
    }

    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }

    public String getFeaturePosition() {
        return featurePosition;
    }

    public void setFeaturePosition(String featurePosition) {
        this.featurePosition = featurePosition;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
