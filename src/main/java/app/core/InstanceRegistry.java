/*
 * Holds one static instance slot and an untyped hash map cache.
 */
package app.core;

import java.util.HashMap;

public final class InstanceRegistry {
    public static InstanceRegistry instance;
    public HashMap cache = new HashMap<>();
}
