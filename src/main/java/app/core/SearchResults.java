/*
 * Keeps one entry per location. add scans for an entry with an equal location; on a match it ORs
 * the newcomer's source flags into that entry, may copy in a missing remote id, and returns false
 * without growing the list. addAll sends each element through add unless the list is empty, in
 * which case it adds the whole collection unmerged. sortByPriority ranks by source: history, then
 * kernel, then contacts, then online. It then orders by sourceIndex and finally by name, ignoring
 * case. truncate is meant to follow sorting, so the four best entries remain.
 */
package app.core;

import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * List of {@link SuggestionItem}s that merges entries with the same location.
 */
public final class SearchResults extends ArrayList<SuggestionItem> {

    /**
     * Remove all elements from the list beyond the first four.
     */
    public final void truncate() {
        // Example: with 6 entries, indices 4 and 5 are removed and size becomes 4.
        if (4 < size()) {
            removeRange(4, size());
        }
    }

    @Override
    public boolean addAll(Collection<? extends SuggestionItem> c) {
        // On an empty list, duplicates within c are not merged with each other.
        if (size() == 0) {
            return super.addAll(c);
        } else {
            for (SuggestionItem sr : c) {
                add(sr);
            }
            // Reports true even when every element was merged and the size did not change.
            return true;
        }
    }

    public void sortByPriority() {
        Collections.sort(this, SearchResults::compareByPriority);
    }

    @Override
    public boolean add(SuggestionItem searchResult) {
        // searching for the same entries is analog to Location.equals()
        SuggestionItem old = null;
        final Location newL = searchResult.location;

        // is it already in the list?
        for (int i = 0; i < size(); i++) {
            if (get(i).location.equals(newL)) {
                old = get(i);
                break;
            }
        }
        if (old != null) {
            // merge the source flags of both entries
            old.fromContacts = old.fromContacts || searchResult.fromContacts;
            old.fromHistory = old.fromHistory || searchResult.fromHistory;
            old.fromOnline = old.fromOnline || searchResult.fromOnline;
            old.fromKernel = old.fromKernel || searchResult.fromKernel;
            // The remote id is taken only from an online result and only when the kept entry has
            // none; the location is rebuilt from a builder copy that changes just remoteId.
            if (searchResult.fromOnline && old.location.getRemoteId() == null) {
                Location.LocationBuilder lb = new Location.LocationBuilder(old.location);
                lb.remoteId = searchResult.location.getRemoteId();
                old.location = lb.build();
            }
            return false;
        } else {
            return super.add(searchResult);
        }
    }

    /**
     * The rank of sr2 minus the rank of sr1, so higher ranks sort first. Example: sr1 from history
     * (4) and sr2 online only (1) give 1 - 4 = -3, putting sr1 ahead. On ties, the lower
     * sourceIndex comes first, then names are compared ignoring case, so name must be non-null.
     */
    public static int compareByPriority(SuggestionItem sr1, SuggestionItem sr2) {
        int sb1 = sr2.fromHistory ? 4 :
                sr2.fromKernel ? 3 :
                        sr2.fromContacts ? 2 :
                                sr2.fromOnline ? 1 : 0;
        int sb2 = sr1.fromHistory ? 4 :
                sr1.fromKernel ? 3 :
                        sr1.fromContacts ? 2 :
                                sr1.fromOnline ? 1 : 0;
        int diff = sb1 - sb2;

        if (diff == 0) {
            diff = sr1.sourceIndex - sr2.sourceIndex;
        }
        if (diff == 0) {
            return sr1.name.compareToIgnoreCase(sr2.name);
        }
        return diff;
    }
}
