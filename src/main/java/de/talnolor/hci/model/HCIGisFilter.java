package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Four independent optional fields, any of which may be null. No combination of mode, profile and
 * type is validated here.
 */
public class HCIGisFilter
{

    /**
     * Meta-Information
     *
     */
    @Expose
    private String meta;
    /**
     * Filtermodus Typ: HCIGisFilterMode
     *
     */
    @Expose
    private HCIGisFilterMode mode;
    /**
     * Filterprofil Typ: HCIGisProfile
     *
     */
    @Expose
    private HCIGisProfile profile;
    /**
     * Filtertyp Typ: HCIGisFilterType
     *
     */
    @Expose
    private HCIGisFilterType type;

    /**
     * Meta-Information
     *
     * @return The meta
     */
    public String getMeta()
    {
        // meta is passed through as an uninterpreted string.
        return meta;
    }

    /**
     * Filtermodus Typ: HCIGisFilterMode
     *
     * @return The mode
     */
    public HCIGisFilterMode getMode()
    {
        // Compare against the enum constants. Mode and type are different enums that both contain
        // U, so their U values are not interchangeable.
        return mode;
    }

    /**
     * Filterprofil Typ: HCIGisProfile
     *
     * @return The profile
     */
    public HCIGisProfile getProfile()
    {
        return profile;
    }

    /**
     * Filtertyp Typ: HCIGisFilterType
     *
     * @return The type
     */
    public HCIGisFilterType getType()
    {
        return type;
    }

    /**
     * Meta-Information
     *
     * @param meta The meta
     */
    public void setMeta(final String meta)
    {
        this.meta = meta;
    }

    /**
     * Filtermodus Typ: HCIGisFilterMode
     *
     * @param mode The mode
     */
    public void setMode(final HCIGisFilterMode mode)
    {
        this.mode = mode;
    }

    /**
     * Filterprofil Typ: HCIGisProfile
     *
     * @param profile The profile
     */
    public void setProfile(final HCIGisProfile profile)
    {
        this.profile = profile;
    }

    /**
     * Filtertyp Typ: HCIGisFilterType
     *
     * @param type The type
     */
    public void setType(final HCIGisFilterType type)
    {
        this.type = type;
    }

}
