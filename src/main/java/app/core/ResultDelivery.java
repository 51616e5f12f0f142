/*
 * Runnable that gives a tariff result to the listener of a TariffRequestTask. Data goes to
 * onStateChanged, a null result becomes a RESPONSE_EMPTY error, and onFinished is called in both
 * cases.
 */
package app.core;

public final class ResultDelivery implements Runnable {

   /**
    * Must be a TariffRepository.TariffRequestTask, because run casts it to that type.
    */
   public final CancelableBackgroundTask target;
   public final Object result;

   public ResultDelivery(CancelableBackgroundTask target, TariffData result) {
      this.target = target;
      this.result = result;
   }

   @Override
   public final void run() {
      TariffRepository.TariffRequestTask task = (TariffRepository.TariffRequestTask)this.target;
      TariffData data = (TariffData)this.result;
      if (data != null) {
         task.listener.onStateChanged(data);
      } else {
         task.listener.onError(new RequestError(RequestError.RequestErrorCode.RESPONSE_EMPTY, null, null));
      }
      task.listener.onFinished();
   }
}
