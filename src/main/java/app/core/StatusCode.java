/*
 * Three result codes with fixed ints; codeLookup, filled once in the static block, maps each int
 * back to its constant.
 */
package app.core;

import android.util.SparseArray;

public enum StatusCode {
    SUCCESS(0), FAIL(1), NOT_NEEDED(2);
    public static SparseArray<StatusCode> codeLookup = new SparseArray<>();

    static {
        for (StatusCode s : StatusCode.values()) {
            codeLookup.put(s.code, s);
        }
    }

    public final int code;

    StatusCode(int flag) {
        this.code = flag;
    }
}
