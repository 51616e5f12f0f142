/*
 * Carries a journey track match result: a list of per-match results and a list of diagnostics as
 * named values, with the common block and techMsgL, each behind a plain getter and setter.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceResult_JourneyTrackMatch extends HCIServiceResult {

   @Expose
   private HCICommon common;

   /**
    * Starts as an empty list, so a result with no diagnostics yields an empty list instead of null
    * unless setDiagnostics(null) is called.
    */
   @Expose
   private List<HCINamedValue> diagnostics = new ArrayList<>();

   @Expose
   private List<HCIJourneyTrackMatchResult> matchResults = new ArrayList<>();

   @Expose
   private List<String> techMsgL = new ArrayList<>();

   public HCICommon getCommon() {
      return common;
   }

   public List<HCINamedValue> getDiagnostics() {
      return diagnostics;
   }

   /**
    * Returns the stored list itself; callers that modify it change this result.
    */
   public List<HCIJourneyTrackMatchResult> getMatchResults() {
      return matchResults;
   }

   public List<String> getTechMsgL() {
      return techMsgL;
   }

   public void setCommon(HCICommon common) {
      this.common = common;
   }

   public void setDiagnostics(List<HCINamedValue> diagnostics) {
      this.diagnostics = diagnostics;
   }

   public void setMatchResults(List<HCIJourneyTrackMatchResult> matchResults) {
      this.matchResults = matchResults;
   }

   public void setTechMsgL(List<String> techMsgL) {
      this.techMsgL = techMsgL;
   }
}
