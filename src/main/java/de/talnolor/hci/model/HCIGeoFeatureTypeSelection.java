package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Selects features by type and an optional subType. Both stay null unless set, and nothing here
 * requires subType to belong to type.
 */
public class HCIGeoFeatureTypeSelection
{

    /**
     * Enum: HCIGeoFeatureType
     *
     */
    @Expose
    private HCIGeoFeatureType type;
    /**
     * subType
     *
     */
    @Expose
    private String subType;

    /**
     * Enum: HCIGeoFeatureType
     *
     * @return
     *     The type
     */
    public HCIGeoFeatureType getType() {
        return type;
    }

    /**
     * subType
     *
     * @return
     *     The subType
     */
    public String getSubType() {
        return subType;
    }

    /**
     * Enum: HCIGeoFeatureType
     *
     * @param type
     *     The type
     */
    public void setType(HCIGeoFeatureType type) {
        this.type = type;
    }

    /**
     * subType
     *
     * @param subType
     *     The subType
     */
    public void setSubType(String subType) {
        this.subType = subType;
    }

}
