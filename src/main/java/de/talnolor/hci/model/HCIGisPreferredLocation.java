package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * Holds start sLoc, destination dLoc and a type. All three may be null, and nothing here requires
 * both locations to be present.
 */
public class HCIGisPreferredLocation
{

    /**
     * Ziel Typ: HCILocation
     *
     */
    @Expose
    private HCILocation dLoc;
    /**
     * Start Typ: HCILocation
     *
     */
    @Expose
    private HCILocation sLoc;
    /**
     * Typ: HCIGisType
     *
     */
    @Expose
    private HCIGisType type;

    /**
     * Ziel Typ: HCILocation
     *
     * @return The dLoc
     */
    public HCILocation getDLoc()
    {
        return dLoc;
    }

    /**
     * Start Typ: HCILocation
     *
     * @return The sLoc
     */
    public HCILocation getSLoc()
    {
        return sLoc;
    }

    /**
     * Typ: HCIGisType
     *
     * @return The type
     */
    public HCIGisType getType()
    {
        return type;
    }

    /**
     * Ziel Typ: HCILocation
     *
     * @param dLoc The dLoc
     */
    public void setDLoc(final HCILocation dLoc)
    {
        // Stored by reference, so later changes to the passed HCILocation show through getDLoc.
        // setSLoc behaves the same way.
        this.dLoc = dLoc;
    }

    /**
     * Start Typ: HCILocation
     *
     * @param sLoc The sLoc
     */
    public void setSLoc(final HCILocation sLoc)
    {
        this.sLoc = sLoc;
    }

    /**
     * Typ: HCIGisType
     *
     * @param type The type
     */
    public void setType(final HCIGisType type)
    {
        this.type = type;
    }

}
