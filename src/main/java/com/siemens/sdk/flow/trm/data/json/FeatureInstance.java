/*
 * Holds one configured feature instance: its identity and labels, numeric codes, an active status,
 * a raw config string, an image reference, a menu position and a language. The class only stores
 * these values, so any parsing of the config or any check on the status happens in the callers.
 */
package com.siemens.sdk.flow.trm.data.json;

/**
 * A configured feature (campaigns, RSS, web view, ...): featureConfig holds "key==value|..." pairs; status 1 is active.
 */
public class FeatureInstance {
    int id;
    String name;
    String label;
    int featureCode;
    int featureRef;
    /**
     * A primitive, so an absent status reads 0, which is not the active value.
     */
    int featureStatus;
    /**
     * Stored unparsed. BannerParameters reads the same "key==value|..." form through
     * Utils.getParameterFromDoubleEqualsConfig; for example "mode==list|rows==3" holds the two
     * pairs mode and rows.
     */
    String featureConfig;
    String featureImageRef;
    /**
     * Raw position text, in the same form as Feature.featurePosition.
     */
    String featurePosition;
    String language;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getFeatureCode() {
        return featureCode;
    }

    public void setFeatureCode(int featureCode) {
        this.featureCode = featureCode;
    }

    public int getFeatureRef() {
        return featureRef;
    }

    public void setFeatureRef(int featureRef) {
        this.featureRef = featureRef;
    }

    public int getFeatureStatus() {
        return featureStatus;
    }

    public void setFeatureStatus(int featureStatus) {
        this.featureStatus = featureStatus;
    }

    public String getFeatureConfig() {
        return featureConfig;
    }

    public void setFeatureConfig(String featureConfig) {
        this.featureConfig = featureConfig;
    }

    public String getFeatureImageRef() {
        return featureImageRef;
    }

    public void setFeatureImageRef(String featureImageRef) {
        this.featureImageRef = featureImageRef;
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
