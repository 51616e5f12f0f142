/*
 * Carries a journey tree result as a list of HCIJourneyTreeNode values plus the common block and
 * techMsgL, all set and read through unchecked accessors.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_JourneyTree extends HCIServiceResult {

   @Expose
   private HCICommon common;

   @Expose
   private List<HCIJourneyTreeNode> jnyTreeNodeL = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCIJourneyTreeNode> getJnyTreeNodeL() {
      return jnyTreeNodeL;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   /**
    * Stores the given reference as is; later changes to that list show through getJnyTreeNodeL.
    */
   public void setJnyTreeNodeL(List<HCIJourneyTreeNode> jnyTreeNodeL) {
      this.jnyTreeNodeL = jnyTreeNodeL;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
