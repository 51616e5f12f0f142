/*
 * Carries a reconstruction context conversion request: a list of context strings in ctxL that
 * starts empty, and a mode that stays null until setMode is called, with getters and setters
 * reading and writing both fields directly without copying.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIServiceRequest_ReconstructionContextConverter extends de.talnolor.hci.model.HCIServiceRequest
{

   @Expose
   private List<String> ctxL = new ArrayList<String>();

   @Expose
   private de.talnolor.hci.model.HCIReconstructionContextConvertMode mode;

   public List<String> getCtxL()
   {
      return ctxL;
   }

   public de.talnolor.hci.model.HCIReconstructionContextConvertMode getMode()
   {
      return mode;
   }

   public void setCtxL(List<String> ctxL)
   {
      this.ctxL = ctxL;
   }

   public void setMode(de.talnolor.hci.model.HCIReconstructionContextConvertMode mode)
   {
      this.mode = mode;
   }

}
