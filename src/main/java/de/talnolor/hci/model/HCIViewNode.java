/*
 * Holder for one Integer, viewX, which stays null until setViewX is called.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIViewNode
{

    @Expose
    private Integer viewX;

    public Integer getViewX()
    {
        return viewX;
    }

    public void setViewX(Integer viewX)
    {
        this.viewX = viewX;
    }
}
