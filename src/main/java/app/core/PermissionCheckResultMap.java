/*
 * HashMap from permission name to whether that permission was granted, with checks over those
 * results and a readable dump.
 */
package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PermissionCheckResultMap extends HashMap<String, Boolean> {
    public PermissionCheckResultMap(int initialCapacity) {
        super(initialCapacity);
    }

    public final boolean allGranted() {
        Set keySet = keySet();
        // An empty map counts as not granted; otherwise one denied entry is enough, so
        // {CAMERA=true, LOCATION=false} gives false.
        boolean granted = !isEmpty();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            if (!isGranted((String) it.next())) {
                granted = false;
            }
        }
        return granted;
    }

    public final boolean isGranted(String permission) {
        // A missing key counts as not granted.
        return containsKey(permission) && get(permission).booleanValue();
    }

    @Override
    public final String toString() {
        String text = "<PermissionCheckResultMap; ";
        if (isEmpty()) {
            text = "<PermissionCheckResultMap; " + "EMPTY";
        } else {
            // Entries follow HashMap order and each ends in "; ", as in
            // "<PermissionCheckResultMap; CAMERA: true; >".
            for (String permission : keySet()) {
                StringBuilder builder = new StringBuilder(text);
                builder.append(permission);
                builder.append(": ");
                builder.append(get(permission));
                builder.append("; ");
                text = builder.toString();
            }
        }
        return text + ">";
    }

    public PermissionCheckResultMap(Map<String, Boolean> map) {
        super(map);
    }
}
