/*
 * Carries a line details result: a single HCILine rather than a list, with the common block and
 * techMsgL, each behind a plain getter and setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LineDetails extends HCIServiceResult {

   @Expose
   private HCICommon common;

   /**
    * Unlike the list fields, this starts null and stays null until setLine is called.
    */
   @Expose
   private HCILine line;

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public HCILine getLine() {
      return line;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   public void setLine(HCILine line) {
      this.line = line;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
