/*
 * Holds a list of monitor subscription entries and a list of string pairs together with a resource
 * lookup; only entries has a getter, and the other values are read through the public fields.
 */
package app.core;

import java.util.List;

public final class ResultLists {
    public List<AbstractMonitorSubscription> entries;
    public List<StringPair3> secondaryEntries;
    public ResourceLookup source;

    public ResultLists(List<AbstractMonitorSubscription> entries, List<StringPair3> secondaryEntries, ResourceLookup source) {
        this.entries = entries;
        this.secondaryEntries = secondaryEntries;
        this.source = source;
    }

    public final List<AbstractMonitorSubscription> getEntries() {
        return this.entries;
    }
}
