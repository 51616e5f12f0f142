package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.utils.DateTimeUtils;

import java.util.List;

/**
 * Class for monitoring the validity of a user's ticket status.
 *
 */
public final class TicketValidityMonitor {

    public final TicketEosConnector ticketConnector;
    public final Context context;
    public final int intervalMillis;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final MutableLiveData<Boolean> validityData = new MutableLiveData<Boolean>() {
        @Override
        protected final void onActive() {
            mainHandler.post(pollTask);
        }
    };
    public long lastValidTime = 0;

    public final Runnable pollTask = new Runnable() {
        @Override
        public final void run() {
            // Rescheduling stops once no observer is active. The next onActive starts the loop
            // again.
            if (getValidityData().hasActiveObservers()) {
                refreshValidity();
                mainHandler.postDelayed(pollTask, 30 * 1000L);
            }
        }
    };

    /**
     * Constructs a TicketValidityMonitor instance.
     *
     * @param context       The context used by the monitor.
     * @param intervalInSec The time in seconds the user stays valid after a valid ticket was last found.
     */
    public TicketValidityMonitor(Context context, int intervalInSec) {
        this(context, intervalInSec, TicketingHelper.createTicketingConnector(TicketEosConnector.class));
    }

    public TicketValidityMonitor(Context context, int intervalInSec, TicketEosConnector connector) {
        this.context = context;
        // This is int arithmetic, so values above 2,147,483 seconds overflow.
        this.intervalMillis = intervalInSec * 1000;
        this.ticketConnector = connector;
    }

    /**
     * Returns LiveData that indicates whether the user's ticket is currently valid.
     *
     * @return The ticket validity.
     */
    public final MutableLiveData<Boolean> getValidityData() {
        return validityData;
    }

    public final void refreshValidity() {
        boolean isValid = false;

        if (ticketConnector != null) {
            // The connector must return a non-null list.
            List<?> positions = ticketConnector.getValidTicketsList(context);
            if (!positions.isEmpty()) {
                // a valid ticket was found, so the user is valid now and save current time
                isValid = true;
                lastValidTime = DateTimeUtils.getCurrentTimeMillis();
            } else {
                // the user stays valid for the configured time after the last valid ticket was found
                if ((DateTimeUtils.getCurrentTimeMillis() - lastValidTime) < intervalMillis) {
                    isValid = true;
                }
            }
        } else {
            // Without a connector the user is never valid.
            isValid = false;
        }

        // A value is set only when unset or changed, so observers are not notified on every poll.
        // setValue requires the main thread, where pollTask runs.
        if (getValidityData().getValue() == null || getValidityData().getValue() != isValid) {
            getValidityData().setValue(isValid);
        }
    }
}
