package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * JSON holder for one geo data item. Every field, including both zoom bounds, stays null when the
 * payload omits it.
 */
public class HCIGeoData
{

    /**
     * id
     *
     */
    @Expose
    private String id;
    /**
     * Enum: HCIGeoDataType
     *
     */
    @Expose
    private HCIGeoDataType type;
    /**
     * data
     *
     */
    @Expose
    private String data;
    /**
     * minimale Zoomstufe
     *
     */
    @Expose
    private Integer minZoom;
    /**
     * maximale Zoomstufe
     *
     */
    @Expose
    private Integer maxZoom;

    /**
     * id
     *
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * Enum: HCIGeoDataType
     *
     * @return
     *     The type
     */
    public HCIGeoDataType getType() {
        return type;
    }

    /**
     * data
     *
     * @return
     *     The data
     */
    public String getData() {
        // The data is held as an unparsed string, and nothing here checks it against type.
        return data;
    }

    /**
     * minimale Zoomstufe
     *
     * @return
     *     The minZoom
     */
    public Integer getMinZoom() {
        // Boxed Integer, so null means no lower zoom bound was sent. Nothing here checks that
        // minZoom does not exceed maxZoom.
        return minZoom;
    }

    /**
     * maximale Zoomstufe
     *
     * @return
     *     The maxZoom
     */
    public Integer getMaxZoom() {
        // Null means no upper zoom bound was sent, so unboxing needs a null check.
        return maxZoom;
    }

    /**
     * id
     *
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Enum: HCIGeoDataType
     *
     * @param type
     *     The type
     */
    public void setType(HCIGeoDataType type) {
        this.type = type;
    }

    /**
     * data
     *
     * @param data
     *     The data
     */
    public void setData(String data) {
        // Stored as given, with no parsing or validation.
        this.data = data;
    }

    /**
     * minimale Zoomstufe
     *
     * @param minZoom
     *     The minZoom
     */
    public void setMinZoom(Integer minZoom) {
        this.minZoom = minZoom;
    }

    /**
     * maximale Zoomstufe
     *
     * @param maxZoom
     *     The maxZoom
     */
    public void setMaxZoom(Integer maxZoom) {
        this.maxZoom = maxZoom;
    }

}
