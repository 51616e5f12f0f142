package app.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PermissionCheckResultMap extends HashMap<String, Boolean> {
    public PermissionCheckResultMap(int i) {
        super(i);
    }

    /**
     * True only if the map is non-empty and every key maps to true. An empty map gives false, and
     * one false keeps the result false.
     */
    public final boolean allGranted() {
        Set keySet = keySet();
        boolean z = !isEmpty();
        Iterator it = keySet.iterator();
        while (it.hasNext()) {
            if (!isGranted((String) it.next())) {
                z = false;
            }
        }
        return z;
    }

    public final boolean isGranted(String str) {
        // A missing key counts as not granted.
        return containsKey(str) && get(str).booleanValue();
    }

    @Override
    public final String toString() {
        // Output looks like "<PermissionCheckResultMap; CAMERA: true; >", or
        // "<PermissionCheckResultMap; EMPTY>" when empty.
        String str2 = "<PermissionCheckResultMap; ";
        if (isEmpty()) {
            str2 = "<PermissionCheckResultMap; " + "EMPTY";
        } else {
            for (String str3 : keySet()) {
                StringBuilder q = new StringBuilder(str2);
                q.append(str3);
                q.append(": ");
                q.append(get(str3));
                q.append("; ");
                str2 = q.toString();
            }
        }
        return str2 + ">";
    }

    public PermissionCheckResultMap(Map<String, Boolean> map) {
        super(map);
    }
}
