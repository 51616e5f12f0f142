/*
 * Abstract source of push events tied to a monitor subscription, with a helper that counts the
 * events flagged as new.
 */
package app.core;

import de.talnolor.data.PushEvent;

import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Abstrahierte Liste von PushEvents.
 */
public abstract class PushEventList {

    public abstract List<PushEvent> getPushEvents();

    public abstract AbstractMonitorSubscription getSource();

    /**
     * @return Anzahl der neu reinkommenden Push-Events
     */
    public final int getNewCount() {
        List<PushEvent> events = getPushEvents();
        int count = 0;
        if (!(events instanceof Collection) || !events.isEmpty()) {
            for (PushEvent event : events) {
                // Counts each event whose isNew is true; for example, three events with two new
                // give 2. If the count wraps past Integer.MAX_VALUE, it turns negative and
                // throwCountOverflow is called.
                if (event.isNew() && ++count < 0) {
                    CollectionsKt.throwCountOverflow();
                }
            }
        }
        return count;
    }
}
