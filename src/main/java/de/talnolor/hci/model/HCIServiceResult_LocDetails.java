/*
 * Holds a location details result with two separate lists, HCIEventLocation values in evtLocL and
 * HCILocation values in locL, plus the common block and techMsgL.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocDetails extends HCIServiceResult {

   @Expose
   private HCICommon common;

   /**
    * Both location lists start empty and are filled independently; the class ties no entry in one
    * list to an entry in the other.
    */
   @Expose
   private List<HCIEventLocation> evtLocL = new ArrayList<>();

   @Expose
   private List<HCILocation> locL = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCIEventLocation> getEvtLocL() {
      return evtLocL;
   }

   public List<HCILocation> getLocL() {
      return locL;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   public void setEvtLocL(List<HCIEventLocation> evtLocL) {
      this.evtLocL = evtLocL;
   }

   public void setLocL(List<HCILocation> locL) {
      this.locL = locL;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
