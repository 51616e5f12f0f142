/*
 * A Runnable that checks connectivity for a tariff request task. If the device is offline, it
 * cancels the task and reports a DEVICE_OFFLINE error to the task's listener. If the device is
 * online, it does nothing.
 */
package app.core;

import de.talnolor.utils.AppUtils;

public final class OfflineCancelTask implements Runnable {

    public final CancelableBackgroundTask task;

    public OfflineCancelTask(CancelableBackgroundTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // The task must be a TariffRepository.TariffRequestTask; any other type throws
        // ClassCastException here.
        TariffRepository.TariffRequestTask realTask = (TariffRepository.TariffRequestTask)task;
        RequestError.RequestErrorCode errorCode = AppUtils.isDeviceOnline(realTask.repository.context) ? RequestError.RequestErrorCode.NONE : RequestError.RequestErrorCode.DEVICE_OFFLINE;
        boolean shouldCancel = errorCode != RequestError.RequestErrorCode.NONE;
        if (shouldCancel) {
            // The task is cancelled before the listener hears about the error.
            realTask.cancel();
            realTask.listener.onError(new RequestError(
                    AppUtils.isDeviceOnline(realTask.repository.context) ? RequestError.RequestErrorCode.NONE : RequestError.RequestErrorCode.DEVICE_OFFLINE,
                    null,
                    null
            ));
        }
    }
}
