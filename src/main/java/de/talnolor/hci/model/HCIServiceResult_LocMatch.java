/*
 * Carries a location match result as a single HCILocationMatch object, plus the common block and
 * techMsgL.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocMatch extends HCIServiceResult {

   @Expose
   private HCICommon common;

   /**
    * Starts null, so getMatch returns null until setMatch is called.
    */
   @Expose
   private HCILocationMatch match;

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public HCILocationMatch getMatch() {
      return match;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   /**
    * Stores the reference without copying.
    */
   public void setMatch(HCILocationMatch match) {
      this.match = match;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
