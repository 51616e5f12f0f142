/*
 * Reads an XML resource into a map of configuration elements. Each entry is keyed by element name,
 * underscore and its key attribute. parseDocument scans start tags, skips the tracking wrapper,
 * and hands every other start tag to parseElement. parseElement reads attributes and collects
 * children recursively up to the matching end tag. Once scanning ends, each element with a parent
 * attribute is linked to the entry with the same name and that key. A parse exception leaves the
 * map empty.
 */
package app.core;

import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlConfigLoader {
    public final HashMap<String, ConfigElement> entries = new HashMap<>();

    /**
     * Parsing runs at once. Any exception is printed and the map cleared, so partial results are
     * never kept.
     */
    public XmlConfigLoader(XmlResourceParser xmlResourceParser) {
        try {
            parseDocument(xmlResourceParser);
        } catch (Exception e) {
            e.printStackTrace();
            this.entries.clear();
        }
    }

    public final void parseDocument(XmlResourceParser xmlResourceParser) throws IOException, XmlPullParserException {
        // "tracking" itself is no entry, but its children are reached as top-level elements. A later
        // element with the same name and key replaces the earlier one.
        for (int eventType = xmlResourceParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlResourceParser.next()) {
            if (eventType == XmlPullParser.START_TAG) {
                if (!"tracking".equals(xmlResourceParser.getName())) {
                    // A non-tracking element without a key also returns null before its children
                    // are read, so like tracking's children they are met as top-level start tags.
                    ConfigElement parseElement = parseElement(xmlResourceParser);
                    if (parseElement != null) {
                        // For example, an "event" element with key "open" is stored as
                        // "event_open".
                        this.entries.put(parseElement.name + '_' + parseElement.getValue("key"), parseElement);
                    }
                }
            }
        }
        for (ConfigElement element : this.entries.values()) {
            String value = element.getValue("parent");
            if (value != null) {
                // The parent is looked up under the element's own name; if no such entry exists
                // the link stays null.
                element.parent = findEntry(element.name, value);
            }
        }
    }

    /**
     * Gives null when the element has no non-empty key, or when any child gives null; the loop
     * then breaks with closed still false.
     */
    public static ConfigElement parseElement(XmlResourceParser xmlResourceParser) throws IOException, XmlPullParserException {
        ConfigElement element = new ConfigElement(xmlResourceParser.getName());
        if (!readAttributes(xmlResourceParser, element)) {
            return null;
        }
        boolean closed = false;
        int next = xmlResourceParser.next();
        while (true) {
            // Nested elements consume their own end tags in the recursive call, so the first
            // END_TAG seen here closes this element.
            if (next == XmlPullParser.END_TAG) {
                closed = true;
                break;
            }
            if (next == XmlPullParser.START_TAG) {
                ConfigElement parseElement = parseElement(xmlResourceParser);
                if (parseElement == null) {
                    break;
                }
                element.children.add(parseElement);
            }
            next = xmlResourceParser.next();
        }
        if (closed) {
            return element;
        }
        return null;
    }

    /**
     * All attributes are copied even when the result is false; an empty key value counts as no
     * key.
     */
    public static boolean readAttributes(XmlResourceParser xmlResourceParser, ConfigElement element) {
        boolean hasKey = false;
        for (int index = 0; index < xmlResourceParser.getAttributeCount(); index++) {
            String attributeName = xmlResourceParser.getAttributeName(index);
            String attributeValue = xmlResourceParser.getAttributeValue(index);
            if ("key".equals(attributeName) && !TextUtils.isEmpty(attributeValue)) {
                hasKey = true;
            }
            element.attributes.put(attributeName, attributeValue);
        }
        return hasKey;
    }

    public final ConfigElement findEntry(String name, String key) {
        return this.entries.get(name + "_" + key);
    }

    /**
     * The match is by substring over the whole map key. For example, entry "event_login" and
     * argument "log" give true.
     */
    public final boolean hasEventEntry(String str) {
        for (String key : this.entries.keySet()) {
            if (key.startsWith("event") && key.contains(str)) {
                return true;
            }
        }
        return false;
    }
}
