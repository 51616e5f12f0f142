/*
 * Settings holder with a boolean switch and three integer fields, all changed only through plain
 * setters and read back unchanged by the getters.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCIWeatherConfig
{

    @DefaultValue("false")
    @Expose
    private Boolean enabled = false;
    /**
     * Because these are boxed types, a null from their getters would throw NullPointerException if
     * unboxed into an int.
     */
    @Expose
    private Integer minZoom;
    @Expose
    private Integer refreshAfterDistance;
    @Expose
    private Integer refreshAfterElapsed;

    public Boolean getEnabled()
    {
        return enabled;
    }

    public Integer getMinZoom()
    {
        return minZoom;
    }

    public Integer getRefreshAfterDistance()
    {
        return refreshAfterDistance;
    }

    public Integer getRefreshAfterElapsed()
    {
        return refreshAfterElapsed;
    }

    public void setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setMinZoom(Integer minZoom)
    {
        this.minZoom = minZoom;
    }

    public void setRefreshAfterDistance(Integer refreshAfterDistance)
    {
        this.refreshAfterDistance = refreshAfterDistance;
    }

    public void setRefreshAfterElapsed(Integer refreshAfterElapsed)
    {
        this.refreshAfterElapsed = refreshAfterElapsed;
    }
}
