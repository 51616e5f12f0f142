/*
 * Holder for one weather entry: text fields, an integer, a list of HCIMessage entries and an
 * HCIWeatherType, each with a getter and setter and no checks.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIWeatherInformation
{

    /**
     * date, time and temp are kept as the strings received, with no parsing or format check, so
     * any conversion to dates or numbers is left to the reader.
     */
    @Expose
    private String date;
    @Expose
    private Integer icoX;
    /**
     * Starts as an empty list, so getMsgL returns null only after setMsgL is passed null; the
     * setter keeps the caller's list itself, not a copy.
     */
    @Expose
    private List<HCIMessage> msgL = new ArrayList<HCIMessage>();
    @Expose
    private String summary;
    @Expose
    private String temp;
    @Expose
    private String text;
    @Expose
    private String time;
    @Expose
    private HCIWeatherType type;

    public String getDate()
    {
        return date;
    }

    public Integer getIcoX()
    {
        return icoX;
    }

    public List<HCIMessage> getMsgL()
    {
        return msgL;
    }

    public String getSummary()
    {
        return summary;
    }

    public String getTemp()
    {
        return temp;
    }

    public String getText()
    {
        return text;
    }

    public String getTime()
    {
        return time;
    }

    public HCIWeatherType getType()
    {
        return type;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setIcoX(Integer icoX)
    {
        this.icoX = icoX;
    }

    public void setMsgL(List<HCIMessage> msgL)
    {
        this.msgL = msgL;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setTemp(String temp)
    {
        this.temp = temp;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public void setType(HCIWeatherType type)
    {
        this.type = type;
    }
}
