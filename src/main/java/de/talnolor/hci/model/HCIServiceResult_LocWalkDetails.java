/*
 * Carries a location walk details result as a list of HCILocationWalk values with the common block
 * and techMsgL, each behind an unchecked getter and setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocWalkDetails extends HCIServiceResult {

   @Expose
   private HCICommon common;

   @Expose
   private List<HCILocationWalk> locWalkL = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCILocationWalk> getLocWalkL() {
      return locWalkL;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   /**
    * The passed list is kept, not copied; changes the caller makes afterwards show in getLocWalkL.
    */
   public void setLocWalkL(List<HCILocationWalk> locWalkL) {
      this.locWalkL = locWalkL;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
