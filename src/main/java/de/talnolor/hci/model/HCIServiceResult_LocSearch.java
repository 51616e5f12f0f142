/*
 * Carries a location search result: a list of HCILocation values, a list of strings in scrollCtxL,
 * the common block and techMsgL.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_LocSearch extends HCIServiceResult {

   @Expose
   private HCICommon common;

   @Expose
   private List<HCILocation> locL = new ArrayList<>();

   /**
    * Kept as opaque strings here; this class neither reads nor builds them.
    */
   @Expose
   private List<String> scrollCtxL = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCILocation> getLocL() {
      return locL;
   }

   public List<String> getScrollCtxL() {
      return scrollCtxL;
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

   /**
    * Like every setter here, this stores the list reference as given, so null replaces the empty
    * default.
    */
   public void setScrollCtxL(List<String> scrollCtxL) {
      this.scrollCtxL = scrollCtxL;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
