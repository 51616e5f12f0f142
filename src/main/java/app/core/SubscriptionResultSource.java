package app.core;

import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails;
import de.talnolor.hci.model.HCISubscrDetails;
import de.talnolor.hci.model.HCISubscrEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The messages the server sent for each subscription of a details result, looked up by
 * subscription id: getIndex gives their number, getText, getEntry (when the event happened) and
 * getAlternate (when it was pushed) the i-th of them.
 */
public final class SubscriptionResultSource implements ResourceLookup {
    private final Map<String, List<HCISubscrEvent>> events = new LinkedHashMap<>();

    public SubscriptionResultSource(HCIResult result) {
        for (HCIServiceResultFrame frame : result.getSvcResL()) {
            HCIServiceResult res = frame.getRes();
            if (res instanceof HCIServiceResult_SubscrDetails) {
                HCISubscrDetails details = ((HCIServiceResult_SubscrDetails) res).getDetails();
                if (details != null && details.getSubscrId() != null) {
                    events.put(details.getSubscrId().toString(), details.getEventL() != null ? details.getEventL() : new ArrayList<>());
                }
            }
        }
    }

    private HCISubscrEvent event(int index, String id) {
        return events.get(id).get(index);
    }

    @Override
    public String getText(int index, String id) {
        return event(index, id).getMsg();
    }

    @Override
    public int getIndex(String id) {
        List<HCISubscrEvent> list = events.get(id);
        return list == null ? 0 : list.size();
    }

    @Override
    public CalendarTime getEntry(int index, String id) {
        HCISubscrEvent event = event(index, id);
        return TalnolorConverters.parseDateTime(event.getDate(), event.getTime());
    }

    @Override
    public CalendarTime getAlternate(int index, String id) {
        HCISubscrEvent event = event(index, id);
        return TalnolorConverters.parseDateTime(event.getPushDate(), event.getPushTime());
    }

    /** The id itself while the result holds that subscription, else null. */
    @Override
    public String getLabel(String id) {
        return events.containsKey(id) ? id : null;
    }

    @Override
    public Vector<String> getNames() {
        return new Vector<>(events.keySet());
    }
}
