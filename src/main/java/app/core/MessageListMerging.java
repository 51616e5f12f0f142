/*
 * Plugs a list-of-RequestProfile merger into CloudProfileSync so that the original, local and
 * remote profile lists are reconciled profile by profile. ListMerger turns each list into a map
 * keyed by profile id and hands the maps to a MapMerger whose per-entry comparison is
 * MessageContentMerger. It then turns the merged map back into a sorted, read-only list. The order
 * of elements in the input lists therefore has no effect on equality or merge results.
 */
package app.core;

import de.talnolor.utils.merger.ConflictResolutionStrategy;
import de.talnolor.utils.merger.MapMerger;
import de.talnolor.utils.merger.Merger;
import de.talnolor.utils.merger.SimpleMerger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronizes a list of request profiles. The lists are merged by the ids of the profiles.
 */
public final class MessageListMerging extends CloudProfileSync<List<RequestProfile>> {

    public final ProfileJsonConverter converter;

    public MessageListMerging() {
        super(new ListMerger());
        converter = new ProfileJsonConverter();
    }

    /**
     * Merger for Lists.
     */
    public static final class ListMerger implements Merger {

        public ListMerger() {
        }

        /**
         * A null list yields an empty map; when two profiles share an id, the later one in the
         * list replaces the earlier, so only one of them reaches the merge.
         */
        public static HashMap<String, RequestProfile> indexById(List<RequestProfile> list) {
            HashMap<String, RequestProfile> result = new HashMap<>();

            if (list != null) {
                for (RequestProfile obj : list) {
                    result.put(obj.id, obj);
                }
            }

            return result;
        }

        /**
         * The unchecked casts assume both arguments are lists of RequestProfile; because they are
         * compared as id maps, [A, B] and [B, A] are equal.
         */
        @Override
        public boolean areContentsEqual(Object localValueObject, Object otherValueObject) {
            List<RequestProfile> localValue = (List<RequestProfile>) localValueObject;
            List<RequestProfile> otherValue = (List<RequestProfile>) otherValueObject;

            MapMerger<String, RequestProfile> mapMerger = new MapMerger<>(new MessageContentMerger());
            return mapMerger.areContentsEqual(indexById(localValue), indexById(otherValue));
        }

        @Override
        public Object merge(Object originalVal, Object localVal, Object remoteVal, boolean keepLocal, ConflictResolutionStrategy strategy) {
            List<RequestProfile> originalValList = (List<RequestProfile>) originalVal;
            List<RequestProfile> localValList = (List<RequestProfile>) localVal;
            List<RequestProfile> remoteValList = (List<RequestProfile>) remoteVal;

            // All three versions are indexed the same way so the map merger can pair entries with
            // matching ids across original, local and remote.
            HashMap<String, RequestProfile> originalValMap = indexById(originalValList);
            HashMap<String, RequestProfile> localValMap = indexById(localValList);
            HashMap<String, RequestProfile> remoteValMap = indexById(remoteValList);

            MapMerger<String, RequestProfile> mapMerger = new MapMerger<>(new MessageContentMerger());
            Map<String, RequestProfile> mergedMap = mapMerger.merge(
                    originalValMap, localValMap, remoteValMap, keepLocal, strategy);

            List<RequestProfile> result;
            // A null result from the map merger becomes an empty list rather than null; otherwise
            // the values are sorted by RequestProfile's natural ordering and wrapped read-only, so
            // callers cannot modify the result.
            if (mergedMap != null) {
                List<RequestProfile> mergedList = new ArrayList<>(mergedMap.values());
                Collections.sort(mergedList);
                result = Collections.unmodifiableList(mergedList);
            } else {
                result = Collections.emptyList();
            }

            return result;
        }
    }

    /**
     * Merger for single profiles. Two profiles have equal contents if
     * {@link ProfileStorage#isSameProfile} says so.
     */
    public static final class MessageContentMerger extends SimpleMerger {

        /**
         * Delegates entirely to ProfileStorage.isSameProfile; the merging itself is inherited from
         * SimpleMerger.
         */
        @Override
        public boolean areContentsEqual(Object localValue, Object otherValue) {
            RequestProfile localX = (RequestProfile) localValue;
            RequestProfile otherX = (RequestProfile) otherValue;

            return ProfileStorage.isSameProfile(localX, otherX);
        }
    }
}
