/*
 * Carries the fields of a journey struct-graph-position result, each reached through a plain
 * getter and setter with no checks or copies.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;
import de.talnolor.gson.annotations.Extension;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_JourneyStructGraphPos extends HCIServiceResult {

   /**
    * common and jnyL are the fields here tagged with extension SMARTVMS.1; techMsgL carries no
    * extension tag.
    */
   @Expose
   @Extension("SMARTVMS.1")
   private HCICommon common;

   @Expose
   @Extension("SMARTVMS.1")
   private List<HCIJourney> jnyL = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCIJourney> getJnyL() {
      return jnyL;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   /**
    * Passing null replaces the empty default, so getJnyL then returns null.
    */
   public void setJnyL(List<HCIJourney> jnyL) {
      this.jnyL = jnyL;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
