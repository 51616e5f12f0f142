/*
 * A data model of a search-on-trip result that Gson reads and writes through its fields, and that
 * other code reaches through the HCIServiceResult_GenericTripSearch getters and setters it
 * overrides. It holds common data, "out" and "ret" connection lists with their score group
 * settings, context strings and global messages, a result status, technical messages, a tariff
 * result and a SOT context. Each field carries @Expose; sotCtxt, bfATS and bfIOSTS also carry
 * @Extension, so they are exchanged only under the extensions listed, and the two integers carry
 * @DefaultValue("0"). Getters and setters only read and store fields, with no checks or copies.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a search on trip; shaped like the trip search result.
 * 
 */
public class HCIServiceResult_SearchOnTrip extends HCIServiceResult implements HCIServiceResult_GenericTripSearch
{
    @Expose
    private HCICommon                        common;

    @Expose
    private String                           fpB;

    @Expose
    private String                           fpE;

    @Expose
    private HCIConnectionScoreGroupSettings  outConGrpSettings;

    /**
     * Starts as an empty list when the no-argument constructor runs, so a reader gets an empty
     * list rather than null until the JSON or setOutConL puts something else there; the other list
     * fields follow the same rule.
     */
    @Expose
    private List<HCIConnection>              outConL    = new ArrayList<HCIConnection>();

    @Expose
    private String                           outCtxScrB;

    @Expose
    private String                           outCtxScrF;

    @Expose
    private List<HCIMessage>                 outGlobMsgL = new ArrayList<HCIMessage>();

    @Expose
    private String                           planrtTS;

    @Expose
    private HCITripSearchResultStatus        resultStatus;

    @Expose
    private HCIConnectionScoreGroupSettings  retConGrpSettings;

    @Expose
    private List<HCIConnection>              retConL    = new ArrayList<HCIConnection>();

    @Expose
    private String                           retCtxScrB;

    @Expose
    private String                           retCtxScrF;

    @Expose
    private List<HCIMessage>                 retGlobMsgL = new ArrayList<HCIMessage>();

    /**
     * This extension list also holds the "DB.VD" entries, which the bfATS and bfIOSTS lists lack.
     * Under those extensions sotCtxt is exchanged but the two integers are not.
     */
    @Expose
    @Extension(
    { "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
            "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
            "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a", "DB.VD.2", "DB.VD.3", "DB.VD.4", "DB.VD.5", "DB.VD.6",
            "DB.VD.7", "DB.VD.8" })
    private HCISOTContext                    sotCtxt;

    @Expose
    private List<String>                     techMsgL    = new ArrayList<String>();

    @Expose
    private HCITariffResult                  trfRes;

    @Expose
    @Extension(
    { "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
            "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
            "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
    @DefaultValue("0")
    private Integer                          bfATS      = 0;
    /**
     * Takes its start value from bfATS, which must be declared and initialised above it, so both
     * start at 0. The link holds only at construction: setBfATS(5) later leaves bfIOSTS at 0.
     */
    @Expose
    @Extension(
    { "DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a",
            "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a",
            "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a" })
    @DefaultValue("0")
    private Integer                          bfIOSTS    = bfATS;

    @Override
    public Integer getBfATS()
    {
        // May return null, since the field is a boxed Integer and setBfATS accepts null.
        return bfATS;
    }

    @Override
    public Integer getBfIOSTS()
    {
        return bfIOSTS;
    }

    @Override
    public HCICommon getCommon()
    {
        return common;
    }

    @Override
    public String getFpB()
    {
        return fpB;
    }

    @Override
    public String getFpE()
    {
        return fpE;
    }

    @Override
    public HCIConnectionScoreGroupSettings getOutConGrpSettings()
    {
        return outConGrpSettings;
    }

    @Override
    public List<HCIConnection> getOutConL()
    {
        return outConL;
    }

    @Override
    public String getOutCtxScrB()
    {
        return outCtxScrB;
    }

    @Override
    public String getOutCtxScrF()
    {
        return outCtxScrF;
    }

    @Override
    public List<HCIMessage> getOutGlobMsgL()
    {
        return outGlobMsgL;
    }

    @Override
    public String getPlanrtTS()
    {
        return planrtTS;
    }

    public HCITripSearchResultStatus getResultStatus()
    {
        return resultStatus;
    }

    @Override
    public HCIConnectionScoreGroupSettings getRetConGrpSettings()
    {
        return retConGrpSettings;
    }

    @Override
    public List<HCIConnection> getRetConL()
    {
        return retConL;
    }

    @Override
    public String getRetCtxScrB()
    {
        return retCtxScrB;
    }

    @Override
    public String getRetCtxScrF()
    {
        return retCtxScrF;
    }

    @Override
    public List<HCIMessage> getRetGlobMsgL()
    {
        return retGlobMsgL;
    }

    @Override
    public HCISOTContext getSotCtxt()
    {
        return sotCtxt;
    }

    public List<String> getTechMsgL()
    {
        return techMsgL;
    }

    @Override
    public HCITariffResult getTrfRes()
    {
        return trfRes;
    }

    @Override
    public void setBfATS(Integer bfATS)
    {
        // Changes only bfATS; bfIOSTS keeps whatever value it had.
        this.bfATS = bfATS;
    }

    @Override
    public void setBfIOSTS(Integer bfIOSTS)
    {
        this.bfIOSTS = bfIOSTS;
    }

    @Override
    public void setCommon(HCICommon common)
    {
        this.common = common;
    }

    @Override
    public void setFpB(String fpB)
    {
        this.fpB = fpB;
    }

    @Override
    public void setFpE(String fpE)
    {
        this.fpE = fpE;
    }

    @Override
    public void setOutConGrpSettings(HCIConnectionScoreGroupSettings outConGrpSettings)
    {
        this.outConGrpSettings = outConGrpSettings;
    }

    @Override
    public void setOutConL(List<HCIConnection> outConL)
    {
        // Stores the caller's list object itself, so later changes to that list show through
        // getOutConL. Passing null replaces the empty default, and getOutConL then returns null.
        this.outConL = outConL;
    }

    @Override
    public void setOutCtxScrB(String outCtxScrB)
    {
        this.outCtxScrB = outCtxScrB;
    }

    @Override
    public void setOutCtxScrF(String outCtxScrF)
    {
        this.outCtxScrF = outCtxScrF;
    }

    @Override
    public void setOutGlobMsgL(List<HCIMessage> outGlobMsgL)
    {
        this.outGlobMsgL = outGlobMsgL;
    }

    @Override
    public void setPlanrtTS(String planrtTS)
    {
        // Stores the string as given, with no parsing or format check.
        this.planrtTS = planrtTS;
    }

    public void setResultStatus(HCITripSearchResultStatus resultStatus)
    {
        this.resultStatus = resultStatus;
    }

    @Override
    public void setRetConGrpSettings(HCIConnectionScoreGroupSettings retConGrpSettings)
    {
        this.retConGrpSettings = retConGrpSettings;
    }

    @Override
    public void setRetConL(List<HCIConnection> retConL)
    {
        // Like setOutConL, keeps the given list object itself for the "ret" connections, and null
        // is stored as null.
        this.retConL = retConL;
    }

    @Override
    public void setRetCtxScrB(String retCtxScrB)
    {
        this.retCtxScrB = retCtxScrB;
    }

    @Override
    public void setRetCtxScrF(String retCtxScrF)
    {
        this.retCtxScrF = retCtxScrF;
    }

    @Override
    public void setRetGlobMsgL(List<HCIMessage> retGlobMsgL)
    {
        this.retGlobMsgL = retGlobMsgL;
    }

    @Override
    public void setSotCtxt(HCISOTContext sotCtxt)
    {
        // Only has an effect on the written JSON when the active extension is in sotCtxt's
        // @Extension list; under any other extension the field is neither written nor read.
        this.sotCtxt = sotCtxt;
    }

    public void setTechMsgL(List<String> techMsgL)
    {
        // Keeps the given list object itself; a null here replaces the empty default list.
        this.techMsgL = techMsgL;
    }

    @Override
    public void setTrfRes(HCITariffResult trfRes)
    {
        // Stores the tariff result as given, and null is allowed.
        this.trfRes = trfRes;
    }

}
