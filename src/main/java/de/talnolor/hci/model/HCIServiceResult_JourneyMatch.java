/*
 * Holds the data of a journey-match result as mutable properties on top of HCIServiceResult. Each
 * property is annotated with @Expose and has a plain getter and setter that neither checks nor
 * copies. Lists start empty and the status starts at OK, so a new instance reads as a successful,
 * empty result until the setters fill it.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.DefaultValue;
import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_JourneyMatch extends HCIServiceResult {

   @Expose
   private HCICommon common;

   @Expose
   private String fpB;

   @Expose
   private String fpE;

   @Expose
   private List<HCIJourneyMatchGroup> groups = new ArrayList<>();

   @Expose
   private List<HCIJourney> jnyL = new ArrayList<>();

   /**
    * Tagged with extension DYNAMO.1, unlike the other fields in this class; it starts null.
    */
   @Expose
   @Extension("DYNAMO.1")
   private String lineXml;

   @Expose
   private String planrtTS;

   @Expose
   @DefaultValue("OK")
   private HCIJourneyMatchResultStatus resultStatus = HCIJourneyMatchResultStatus.OK;

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public String getFpB() {
      return fpB;
   }

   public String getFpE() {
      return fpE;
   }

   public List<HCIJourneyMatchGroup> getGroups() {
      return groups;
   }

   /**
    * Returns the live list, not a copy, so adding to it changes this result.
    */
   public List<HCIJourney> getJnyL() {
      return jnyL;
   }

   public String getLineXml() {
      return lineXml;
   }

   public String getPlanrtTS() {
      return planrtTS;
   }

   public HCIJourneyMatchResultStatus getResultStatus() {
      return resultStatus;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   public void setFpB(String fpB) {
      this.fpB = fpB;
   }

   public void setFpE(String fpE) {
      this.fpE = fpE;
   }

   public void setGroups(List<HCIJourneyMatchGroup> groups) {
      this.groups = groups;
   }

   public void setJnyL(List<HCIJourney> jnyL) {
      this.jnyL = jnyL;
   }

   public void setLineXml(String lineXml) {
      this.lineXml = lineXml;
   }

   public void setPlanrtTS(String planrtTS) {
      this.planrtTS = planrtTS;
   }

   public void setResultStatus(HCIJourneyMatchResultStatus resultStatus) {
      this.resultStatus = resultStatus;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
