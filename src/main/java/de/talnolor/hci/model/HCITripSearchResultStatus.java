/*
 * Holder for a single boolean flag, timeDiffCritical, which starts false in line with its
 * @DefaultValue and changes only through its setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;

public class HCITripSearchResultStatus
{

    @DefaultValue("false")
    @Expose
    private Boolean timeDiffCritical = false;

    public Boolean getTimeDiffCritical()
    {
        return timeDiffCritical;
    }

    public void setTimeDiffCritical(Boolean timeDiffCritical)
    {
        this.timeDiffCritical = timeDiffCritical;
    }
}
