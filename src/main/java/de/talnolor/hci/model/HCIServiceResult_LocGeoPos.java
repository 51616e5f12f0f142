/*
 * Carries a location geo-position result: a list of HCILocation values with the common block and
 * techMsgL, behind plain getters and setters.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocGeoPos extends HCIServiceResult {

   @Expose
   private HCICommon common;

   @Expose
   private List<HCILocation> locL = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   /**
    * Returns the live list; a fresh instance returns an empty list, not null.
    */
   public List<HCILocation> getLocL() {
      return locL;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   public void setLocL(List<HCILocation> locL) {
      this.locL = locL;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
