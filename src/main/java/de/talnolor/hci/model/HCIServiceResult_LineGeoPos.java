/*
 * Carries a line geo-position result as a list of HCILine values with the common block and
 * techMsgL, read and written through plain accessors.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LineGeoPos extends HCIServiceResult {

   @Expose
   private HCICommon common;

   /**
    * Starts empty rather than null, so callers can iterate it on a fresh instance without a null
    * check.
    */
   @Expose
   private List<HCILine> lineL = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCILine> getLineL() {
      return lineL;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   public void setLineL(List<HCILine> lineL) {
      this.lineL = lineL;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
