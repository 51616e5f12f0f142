/*
 * One emergency contact as a mutable record of name, phone number, image entry and row id. The
 * image is held as a DrawableEntry whose id is what gets stored. A copy keeps the same uid and so
 * refers to the same row.
 */
package de.talnolor.emergencycontact.storage.room;

import android.graphics.drawable.Drawable;

import app.core.DrawableEntry;

/**
 * A row of the emergency_contact table; the image is stored as a bitmap index.
 */
public class EmergencyContact {
    /**
     * Stays 0 until setUid is called, whatever the name or number.
     */
    private int uid;
    private String name;
    private String phoneNumber;
    private DrawableEntry storageDrawable;

    public EmergencyContact(String name, String phoneNumber, DrawableEntry storageDrawable) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.storageDrawable = storageDrawable;
    }

    public EmergencyContact(EmergencyContact other) {
        // The copy shares the same DrawableEntry object rather than a new one, so both contacts
        // show the same image.
        this(other.name, other.phoneNumber, other.storageDrawable);
        // Set after the delegated constructor because that constructor has no uid parameter.
        this.uid = other.uid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public DrawableEntry getStorageDrawable() {
        return storageDrawable;
    }

    /**
     * Delegates to the current entry, so it reflects the last setDrawable.
     */
    public Drawable getDrawable() {
        return storageDrawable.getDrawable();
    }

    /**
     * A new image is stored under a new index when the contact is written.
     */
    public void setDrawable(Drawable drawable) {
        // Replaces the whole entry instead of changing the old one, which a copy made earlier may
        // still share.
        storageDrawable = new DrawableEntry(drawable, -1);
    }

    public int getBitmapStorageId() {
        // Read from whichever entry is current, so it changes when setDrawable installs a new one.
        return storageDrawable.getId();
    }
}
