/*
 * Holds a line search result with two separate lists, one of HCILineGroup and one of HCILine, plus
 * the common block and techMsgL.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LineSearch extends HCIServiceResult {

   @Expose
   private HCICommon common;

   /**
    * lineGrpL and lineL are independent lists; nothing in this class keeps them consistent with
    * each other.
    */
   @Expose
   private List<HCILineGroup> lineGrpL = new ArrayList<>();

   @Expose
   private List<HCILine> lineL = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCILineGroup> getLineGrpL() {
      return lineGrpL;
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

   /**
    * Replaces the list reference; null is stored as given.
    */
   public void setLineGrpL(List<HCILineGroup> lineGrpL) {
      this.lineGrpL = lineGrpL;
   }

   public void setLineL(List<HCILine> lineL) {
      this.lineL = lineL;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
