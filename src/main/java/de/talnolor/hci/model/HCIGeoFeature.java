package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON holder for one map feature. The five list fields start as empty ArrayLists, so a new
 * instance never returns null from their getters. Scalar fields stay null until set.
 */
public class HCIGeoFeature
{

    /**
     * id
     */
    @Expose
    private String id;
    /**
     * Enum: HCIGeoFeatureType
     */
    @Expose
    private HCIGeoFeatureType type;
    /**
     * subType
     */
    @Expose
    private String subType;

    /**
     * externalID
     */
    @Expose
    private String externalID;
    /**
     * icoX
     */
    @Expose
    private Integer icoX;
    /**
     * staleTime
     */
    @Expose
    private String staleTime;
    /**
     * title
     */
    @Expose
    private String title;

    /**
     * geoDataXL
     */
    @Expose
    private List<Integer> geoDataXL = new ArrayList<Integer>();
    /**
     * lines
     */
    @Expose
    private List<HCIPolyline> lines = new ArrayList<HCIPolyline>();
    /**
     * msgL
     */
    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();
    /**
     * points
     */
    @Expose
    private List<HCICoord> points = new ArrayList<HCICoord>();
    /**
     * validityList
     */
    @Expose
    private List<HCIDateTimeInterval> validityList = new ArrayList<HCIDateTimeInterval>();

    /**
     * provider
     */
    @Expose
    private HCIProvider provider;

    /**
     * id
     *
     * @return The id
     */
    public String getId()
    {
        return id;
    }

    /**
     * Enum: HCIGeoFeatureType
     *
     * @return The type
     */
    public HCIGeoFeatureType getType()
    {
        return type;
    }

    /**
     * subType
     *
     * @return The subType
     */
    public String getSubType()
    {
        return subType;
    }

    /**
     * externalID
     *
     * @return The externalID
     */
    public String getExternalID()
    {
        // externalID is kept apart from id, and nothing here ties the two together or checks them
        // against each other.
        return externalID;
    }

    /**
     * icoX
     *
     * @return The icoX
     */
    public Integer getIcoX()
    {
        // Boxed Integer that is null when not sent, so unboxing needs a null check.
        return icoX;
    }

    /**
     * staleTime
     *
     * @return The staleTime
     */
    public String getStaleTime()
    {
        // Kept as the raw string from the payload, without any parsing or format check.
        return staleTime;
    }

    /**
     * title
     *
     * @return The title
     */
    public String getTitle()
    {
        return title;
    }

    /**
     * geoDataXL
     *
     * @return The geoDataXL
     */
    public List<Integer> getGeoDataXL()
    {
        // Returns the live list, not a copy, so adding or removing entries through it changes this
        // feature. The other list getters behave the same way.
        return geoDataXL;
    }

    /**
     * lines
     *
     * @return The lines
     */
    public List<HCIPolyline> getLines()
    {
        return lines;
    }

    /**
     * msgL
     *
     * @return The msgL
     */
    public List<HCIMessage> getMsgL()
    {
        return msgL;
    }

    /**
     * points
     *
     * @return The points
     */
    public List<HCICoord> getPoints()
    {
        return points;
    }

    /**
     * validityList
     *
     * @return The validityList
     */
    public List<HCIDateTimeInterval> getValidityList()
    {
        // Intervals stay in the order given, and nothing here sorts them or merges overlapping
        // entries.
        return validityList;
    }

    /**
     * provider
     *
     * @return The provider
     */
    public HCIProvider getProvider()
    {
        return provider;
    }

    /**
     * id
     *
     * @param id The id
     */
    public void setId(final String id)
    {
        this.id = id;
    }

    /**
     * Enum: HCIGeoFeatureType
     *
     * @param type The type
     */
    public void setType(final HCIGeoFeatureType type)
    {
        this.type = type;
    }

    /**
     * subType
     *
     * @param subType The subType
     */
    public void setSubType(final String subType)
    {
        this.subType = subType;
    }

    /**
     * externalID
     *
     * @param externalID The externalID
     */
    public void setExternalID(final String externalID)
    {
        this.externalID = externalID;
    }

    /**
     * icoX
     *
     * @param icoX The icoX
     */
    public void setIcoX(final Integer icoX)
    {
        this.icoX = icoX;
    }

    /**
     * staleTime
     *
     * @param staleTime The staleTime
     */
    public void setStaleTime(final String staleTime)
    {
        this.staleTime = staleTime;
    }

    /**
     * title
     *
     * @param title The title
     */
    public void setTitle(final String title)
    {
        this.title = title;
    }

    /**
     * geoDataXL
     *
     * @param geoDataXL The geoDataXL
     */
    public void setGeoDataXL(final List<Integer> geoDataXL)
    {
        // Stores the reference as given, without copying. Passing null replaces the empty default,
        // after which the getter returns null. The other list setters behave the same way.
        this.geoDataXL = geoDataXL;
    }

    /**
     * lines
     *
     * @param lines The lines
     */
    public void setLines(final List<HCIPolyline> lines)
    {
        this.lines = lines;
    }

    /**
     * msgL
     *
     * @param msgL The msgL
     */
    public void setMsgL(final List<HCIMessage> msgL)
    {
        this.msgL = msgL;
    }

    /**
     * points
     *
     * @param points The points
     */
    public void setPoints(final List<HCICoord> points)
    {
        this.points = points;
    }

    /**
     * validityList
     *
     * @param validityList The validityList
     */
    public void setValidityList(final List<HCIDateTimeInterval> validityList)
    {
        this.validityList = validityList;
    }

    /**
     * provider
     *
     * @param provider
     */
    public void setProvider(final HCIProvider provider)
    {
        this.provider = provider;
    }

}
