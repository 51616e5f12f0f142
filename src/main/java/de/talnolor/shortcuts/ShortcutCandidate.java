/*
 * Holds one shortcut candidate. Its system id, type and key are fixed when it is built. Its
 * payload, registration flag, priority and last use can change later. The two-argument constructor
 * builds the system id from the type and key.
 */
package de.talnolor.shortcuts;

import java.util.Date;

/**
 * A stored shortcut candidate: the launcher id, the type that builds the shortcut, the key of the
 * item it opens and how often and recently it was used.
 */
public class ShortcutCandidate {
    private final String systemId;
    private final ShortcutType type;
    private final String key;
    /**
     * These start as Java defaults: payload null, registered false, priority 0 and lastUsage null.
     */
    private String payload;
    private boolean registered;
    private int priority;
    /**
     * Stored and returned as the same Date object, so a caller that changes that Date also changes
     * this candidate.
     */
    private Date lastUsage;

    public ShortcutCandidate(String systemId, ShortcutType type, String key) {
        this.systemId = systemId;
        this.type = type;
        this.key = key;
    }

    public ShortcutCandidate(ShortcutType type, String key) {
        // The id is type.name(), a pipe and the key. A type named FOO with key abc gives FOO|abc,
        // and a null key gives FOO|null. Candidates with the same type and key therefore share one
        // id.
        this(type.name() + "|" + key, type, key);
    }

    public String getSystemId() {
        return systemId;
    }

    public ShortcutType getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Date getLastUsage() {
        return lastUsage;
    }

    public void setLastUsage(Date lastUsage) {
        this.lastUsage = lastUsage;
    }
}
