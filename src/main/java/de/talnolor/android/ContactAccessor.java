/*
 * Declares a single abstract method that subclasses implement to return the device's contacts as a
 * list of string-keyed maps.
 */
package de.talnolor.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the device's contacts.
 */
public abstract class ContactAccessor {
    /**
     * Each map is one contact; the keys and value types are up to the subclass.
     */
    public abstract ArrayList<HashMap<String, Object>> getContacts(Context ctx);
}
