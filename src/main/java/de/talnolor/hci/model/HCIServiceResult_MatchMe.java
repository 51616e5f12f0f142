/*
 * Holds a match-me result: the common block, the strings fpB, fpE and planrtTS, a journey list and
 * techMsgL, each read and written through plain accessors.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares common, fpB, fpE, jnyL, planrtTS and techMsgL with the journey-match result, but has no
 * groups, lineXml or result status field.
 */
public class HCIServiceResult_MatchMe extends HCIServiceResult {

   @Expose
   private HCICommon common;

   /**
    * fpB, fpE and planrtTS are kept as raw strings with no parsing or validation; they start null.
    */
   @Expose
   private String fpB;

   @Expose
   private String fpE;

   @Expose
   private List<HCIJourney> jnyL = new ArrayList<>();

   @Expose
   private String planrtTS;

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

   public List<HCIJourney> getJnyL() {
      return jnyL;
   }

   public String getPlanrtTS() {
      return planrtTS;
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

   public void setJnyL(List<HCIJourney> jnyL) {
      this.jnyL = jnyL;
   }

   public void setPlanrtTS(String planrtTS) {
      this.planrtTS = planrtTS;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
