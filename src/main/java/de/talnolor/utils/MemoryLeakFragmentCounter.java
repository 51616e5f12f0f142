/*
 * Tracks fragment instances through weak references, so the number still alive after garbage
 * collection can be counted and the classes with the most live instances reported. Fragments are
 * recorded only while enabled, and each recorded fragment's class is also removed from the
 * untested-class counter. add, clear, getCount and getMaxOccurence synchronize on the counter
 * instance.
 */
package de.talnolor.utils;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class MemoryLeakFragmentCounter {

    /**
     * Weak references let recorded fragments be collected, so counts reflect only instances that
     * something else still holds.
     */
    public LinkedList fragmentRefs = new LinkedList<>();
    public volatile boolean enabled = false;

    public static MemoryLeakFragmentCounter instance = null;

    public static final class InstanceOccurence {

        public final int activeInstanceCount;
        public final String className;

        public InstanceOccurence(int activeInstanceCount, String className) {
            super();
            this.activeInstanceCount = activeInstanceCount;
            this.className = className;
        }

        public int getActiveInstanceCount() {
            return activeInstanceCount;
        }

        public String getClassName() {
            return className;
        }

        @Override
        public String toString() {
            return className + " (" + activeInstanceCount + ")";
        }
    }

    public static MemoryLeakFragmentCounter getInstance() {
        if (instance == null) {
            instance = new MemoryLeakFragmentCounter();
        }
        return instance;
    }

    public synchronized void add(Fragment fragment) {
        if (enabled) {
            fragmentRefs.add(new WeakReference(fragment));
            UntestedClassesCounter.getInstance().removeTestedClass(fragment.getClass());
        }
    }

    public synchronized void clear() {
        fragmentRefs.clear();
    }

    public synchronized int getCount() {
        Iterator iterator = fragmentRefs.iterator();
        int count = 0;

        while (iterator.hasNext()) {
            WeakReference ref = (WeakReference) iterator.next();
            Fragment fragment = (Fragment) ref.get();
            if (fragment != null) {
                count++;
            } else {
                // Cleared references are pruned while counting, so the list shrinks as fragments
                // get collected.
                iterator.remove();
            }
        }
        return count;
    }

    public synchronized InstanceOccurence[] getMaxOccurence(final int count) {
        InstanceOccurence[] instanceOccurence = new InstanceOccurence[count];

        final Iterator iterator = fragmentRefs.iterator();
        Map<String, Integer> instanceCountMap = new LinkedHashMap<>();
        String canonicalName;
        Integer instanceCount;
        while (iterator.hasNext()) {
            final WeakReference ref = (WeakReference) iterator.next();
            final Fragment fragment = (Fragment) ref.get();
            // Cleared references are skipped here but not removed.
            if (fragment != null) {
                canonicalName = fragment.getClass().getCanonicalName();
                instanceCount = instanceCountMap.get(canonicalName);
                if (instanceCount == null) instanceCount = 0;
                instanceCountMap.put(canonicalName, instanceCount + 1);
            }
        }

        // Each round picks the class with the highest count and removes it from the map, yielding
        // the top count classes in descending order. The comparison is strict and the
        // LinkedHashMap keeps insertion order, so on a tie the class seen first wins; counts A=3,
        // B=5, C=5 with count 2 give B (5) then C (5). When count exceeds the number of classes,
        // the remaining slots hold entries with count 0 and an empty class name.
        for (int i = 0; i < count; i++) {
            int maxCount = 0;
            String maxClassName = "";

            Set<String> instances = instanceCountMap.keySet();
            for (String instanceClassName : instances) {
                Integer instanceClassCount = instanceCountMap.get(instanceClassName);
                if (instanceClassCount > maxCount) {
                    maxCount = instanceClassCount;
                    maxClassName = instanceClassName;
                }
            }

            instanceOccurence[i] = new InstanceOccurence(maxCount, maxClassName);

            instanceCountMap.remove(maxClassName);
        }

        return instanceOccurence;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
