/*
 * Holds the parameters of a reconstruction request as a plain mutable bean built on
 * HCIServiceRequest: journey filters, outward and return reconstruction lists, reconstruction
 * settings, a tariff request, and a set of Boolean and Integer options. Each field has a getter
 * and a setter that read or write it directly, with no validation, copying or derived state.
 * Option fields start with the value named in their @DefaultValue annotation, so an instance built
 * with the no-argument constructor already carries those defaults. Object and String fields
 * without an initializer stay null until set.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_Reconstruction extends de.talnolor.hci.model.HCIServiceRequest
{

   /**
    * Starts as an empty ArrayList rather than null, so callers can append to getJnyFltrL() without
    * a null check; setJnyFltrL replaces the reference, and passing null brings the null case back.
    */
   @Expose
   private List<de.talnolor.hci.model.HCIJourneyFilter> jnyFltrL = new ArrayList<de.talnolor.hci.model.HCIJourneyFilter>();

   /**
    * Outward reconstructions; like retReconL below, it starts empty and the getter hands out this
    * same list instance.
    */
   @Expose
   private List<de.talnolor.hci.model.HCIReconstruction> outReconL = new ArrayList<de.talnolor.hci.model.HCIReconstruction>();

   @Expose
   private List<de.talnolor.hci.model.HCIReconstruction> retReconL = new ArrayList<de.talnolor.hci.model.HCIReconstruction>();

   /**
    * No initializer, so this is null unless setReconSettings was called; readers must allow for
    * that.
    */
   @Expose
   private de.talnolor.hci.model.HCIReconstructionSettings reconSettings;

   @Expose
   @Extension({"RMV.10", "RMV.11"})
   private java.lang.String rmvDistributionChannel;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getTrainComposition = false;

   /**
    * Default 720 matches the annotation string "720"; being a boxed Integer, it can still be set
    * to null.
    */
   @DefaultValue("720")
   @Expose
   @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
   private java.lang.Integer cMZE = 720;

   @DefaultValue("0")
   @Expose
   @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
   private java.lang.Integer cTFS = 0;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getIST = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getLastPass = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getEcoCmp = false;

   /**
    * With getTariff below, one of only two Boolean options that start true; every other Boolean
    * option here starts false.
    */
   @DefaultValue("true")
   @Expose
   private java.lang.Boolean getTrafficMsg = true;

   @DefaultValue("true")
   @Expose
   private java.lang.Boolean getTariff = true;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getPasslist = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getAnnotations = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getAltCoordinates = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getSimpleTrainComposition = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getPolyline = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getJourneyBounds = false;

   @DefaultValue("false")
   @Expose
   @Extension({"DYNAMO.1"})
   private java.lang.Boolean getRouteXml = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean getEco = false;

   @DefaultValue("false")
   @Expose
   private java.lang.Boolean polySplitting = false;

   /**
    * Left null by default, like trfReq and reconSettings, with no check linking it to getEco or
    * getEcoCmp.
    */
   @Expose
   private de.talnolor.hci.model.HCIEcoParams ecoParams;

   @Expose
   private String storageId;

   @Expose
   private String program;

   @Expose
   @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
   private String bfIOSStart;

   @Expose
   @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
   private String bfIOSEnd;

   @Expose
   @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
   private String bfAndroidStart;

   @Expose
   @Extension({"DB.R15.04.a", "DB.R15.06.a", "DB.R15.12.a", "DB.R15.12.b", "DB.R16.06.a", "DB.R16.08.a", "DB.R16.10.a", "DB.R16.12.a", "DB.R17.08.a", "DB.R17.10.a", "DB.R18.04.a", "DB.R18.04.b", "DB.R18.06.a", "DB.R18.06.b", "DB.R19.04.a", "DB.R19.06.a", "DB.R19.12.a", "DB.R20.08.a", "DB.R20.08.b", "DB.R20.10.a", "DB.R20.10.b", "DB.R20.12.a", "DB.R20.12.b", "DB.R21.06.a", "DB.R21.12.a", "DB.R22.04.a"})
   private String bfAndroidEnd;

   /**
    * Tariff request object; null unless setTrfReq was called, whatever getTariff holds.
    */
   @Expose
   private de.talnolor.hci.model.HCITariffRequest trfReq;

   /**
    * Getters from here down return the field itself; for the list fields that is the live list, so
    * changes a caller makes show up in this request.
    */
   public java.lang.String getBfAndroidEnd()
   {
      return bfAndroidEnd;
   }

   public java.lang.String getBfAndroidStart()
   {
      return bfAndroidStart;
   }

   public java.lang.String getBfIOSEnd()
   {
      return bfIOSEnd;
   }

   public java.lang.String getBfIOSStart()
   {
      return bfIOSStart;
   }

   /**
    * Returns the boxed value, which is null after setCMZE(null); unboxing it to int would then
    * throw NullPointerException.
    */
   public java.lang.Integer getCMZE()
   {
      return cMZE;
   }

   public java.lang.Integer getCTFS()
   {
      return cTFS;
   }

   public de.talnolor.hci.model.HCIEcoParams getEcoParams()
   {
      return ecoParams;
   }

   /**
    * The doubled get prefix is the bean rule of get plus the capitalized field name, applied to a
    * field whose name already starts with get.
    */
   public java.lang.Boolean getGetAltCoordinates()
   {
      return getAltCoordinates;
   }

   public java.lang.Boolean getGetAnnotations()
   {
      return getAnnotations;
   }

   public java.lang.Boolean getGetEco()
   {
      return getEco;
   }

   public java.lang.Boolean getGetEcoCmp()
   {
      return getEcoCmp;
   }

   public java.lang.Boolean getGetIST()
   {
      return getIST;
   }

   public java.lang.Boolean getGetJourneyBounds()
   {
      return getJourneyBounds;
   }

   public java.lang.Boolean getGetLastPass()
   {
      return getLastPass;
   }

   public java.lang.Boolean getGetPasslist()
   {
      return getPasslist;
   }

   public java.lang.Boolean getGetPolyline()
   {
      return getPolyline;
   }

   public java.lang.Boolean getGetRouteXml()
   {
      return getRouteXml;
   }

   public java.lang.Boolean getGetSimpleTrainComposition()
   {
      return getSimpleTrainComposition;
   }

   public java.lang.Boolean getGetTariff()
   {
      return getTariff;
   }

   public java.lang.Boolean getGetTrafficMsg()
   {
      return getTrafficMsg;
   }

   public java.lang.Boolean getGetTrainComposition()
   {
      return getTrainComposition;
   }

   /**
    * Returns the live list, empty for a fresh instance, or whatever was last passed to
    * setJnyFltrL, including null.
    */
   public List<de.talnolor.hci.model.HCIJourneyFilter> getJnyFltrL()
   {
      return jnyFltrL;
   }

   public List<de.talnolor.hci.model.HCIReconstruction> getOutReconL()
   {
      return outReconL;
   }

   public java.lang.Boolean getPolySplitting()
   {
      return polySplitting;
   }

   public String getProgram()
   {
      return program;
   }

   public de.talnolor.hci.model.HCIReconstructionSettings getReconSettings()
   {
      return reconSettings;
   }

   public List<de.talnolor.hci.model.HCIReconstruction> getRetReconL()
   {
      return retReconL;
   }

   public java.lang.String getRmvDistributionChannel()
   {
      return rmvDistributionChannel;
   }

   public String getStorageId()
   {
      return storageId;
   }

   public de.talnolor.hci.model.HCITariffRequest getTrfReq()
   {
      return trfReq;
   }


   /**
    * Setters from here down store the argument as given, with no null check, range check or copy;
    * a list passed in stays shared with the caller.
    */
   public void setBfAndroidEnd(java.lang.String bfAndroidEnd)
   {
      this.bfAndroidEnd = bfAndroidEnd;
   }

   public void setBfAndroidStart(java.lang.String bfAndroidStart)
   {
      this.bfAndroidStart = bfAndroidStart;
   }

   public void setBfIOSEnd(java.lang.String bfIOSEnd)
   {
      this.bfIOSEnd = bfIOSEnd;
   }

   public void setBfIOSStart(java.lang.String bfIOSStart)
   {
      this.bfIOSStart = bfIOSStart;
   }

   /**
    * Any Integer is kept, including negatives or null, which replaces the 720 default.
    */
   public void setCMZE(java.lang.Integer cMZE)
   {
      this.cMZE = cMZE;
   }

   public void setCTFS(java.lang.Integer cTFS)
   {
      this.cTFS = cTFS;
   }

   public void setEcoParams(de.talnolor.hci.model.HCIEcoParams ecoParams)
   {
      this.ecoParams = ecoParams;
   }

   public void setGetAltCoordinates(java.lang.Boolean getAltCoordinates)
   {
      this.getAltCoordinates = getAltCoordinates;
   }

   public void setGetAnnotations(java.lang.Boolean getAnnotations)
   {
      this.getAnnotations = getAnnotations;
   }

   public void setGetEco(java.lang.Boolean getEco)
   {
      this.getEco = getEco;
   }

   public void setGetEcoCmp(java.lang.Boolean getEcoCmp)
   {
      this.getEcoCmp = getEcoCmp;
   }

   public void setGetIST(java.lang.Boolean getIST)
   {
      this.getIST = getIST;
   }

   public void setGetJourneyBounds(java.lang.Boolean getJourneyBounds)
   {
      this.getJourneyBounds = getJourneyBounds;
   }

   public void setGetLastPass(java.lang.Boolean getLastPass)
   {
      this.getLastPass = getLastPass;
   }

   public void setGetPasslist(java.lang.Boolean getPasslist)
   {
      this.getPasslist = getPasslist;
   }

   public void setGetPolyline(java.lang.Boolean getPolyline)
   {
      this.getPolyline = getPolyline;
   }

   public void setGetRouteXml(java.lang.Boolean getRouteXml)
   {
      this.getRouteXml = getRouteXml;
   }

   public void setGetSimpleTrainComposition(java.lang.Boolean getSimpleTrainComposition)
   {
      this.getSimpleTrainComposition = getSimpleTrainComposition;
   }

   public void setGetTariff(java.lang.Boolean getTariff)
   {
      this.getTariff = getTariff;
   }

   public void setGetTrafficMsg(java.lang.Boolean getTrafficMsg)
   {
      this.getTrafficMsg = getTrafficMsg;
   }

   public void setGetTrainComposition(java.lang.Boolean getTrainComposition)
   {
      this.getTrainComposition = getTrainComposition;
   }

   /**
    * Replaces the list reference rather than its contents, so a list obtained earlier from
    * getJnyFltrL no longer belongs to this request.
    */
   public void setJnyFltrL(List<de.talnolor.hci.model.HCIJourneyFilter> jnyFltrL)
   {
      this.jnyFltrL = jnyFltrL;
   }

   public void setOutReconL(List<de.talnolor.hci.model.HCIReconstruction> outReconL)
   {
      this.outReconL = outReconL;
   }

   public void setPolySplitting(java.lang.Boolean polySplitting)
   {
      this.polySplitting = polySplitting;
   }

   public void setProgram(String program)
   {
      this.program = program;
   }

   public void setReconSettings(de.talnolor.hci.model.HCIReconstructionSettings reconSettings)
   {
      this.reconSettings = reconSettings;
   }

   public void setRetReconL(List<de.talnolor.hci.model.HCIReconstruction> retReconL)
   {
      this.retReconL = retReconL;
   }

   public void setRmvDistributionChannel(java.lang.String rmvDistributionChannel)
   {
      this.rmvDistributionChannel = rmvDistributionChannel;
   }

   public void setStorageId(String storageId)
   {
      this.storageId = storageId;
   }

   /**
    * Stores the tariff request object directly, so later changes the caller makes to it show up in
    * this request.
    */
   public void setTrfReq(de.talnolor.hci.model.HCITariffRequest trfReq)
   {
      this.trfReq = trfReq;
   }

}
