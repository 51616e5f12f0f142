/*
 * Holds a location preselection result: a list of HCIRoutingPreselection entries, a single
 * reference HCILocation, the common block and techMsgL, each with a plain getter and setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocPreselection extends HCIServiceResult {

   @Expose
   private HCICommon common;

   @Expose
   private List<HCIRoutingPreselection> preselectionL = new ArrayList<>();

   /**
    * A single location rather than a list; it starts null, while preselectionL starts empty.
    */
   @Expose
   private HCILocation refLoc;

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCIRoutingPreselection> getPreselectionL() {
      return preselectionL;
   }

   public HCILocation getRefLoc() {
      return refLoc;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   /**
    * Replaces the list as given, with no null check.
    */
   public void setPreselectionL(List<HCIRoutingPreselection> preselectionL) {
      this.preselectionL = preselectionL;
   }

   public void setRefLoc(HCILocation refLoc) {
      this.refLoc = refLoc;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
