package de.talnolor.utils;

import app.core.StringBuilderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Fundamental formatting tag information
 */
public class TalnolorTag {
    /**
     * Tag names are matched exactly and case-sensitively against this list.
     */
    public static final String TAG_SIGNET = "SIGNET";
    public static final String TAG_HIGHLIGHT = "HIGHLIGHT";

    public static final ArrayList SUPPORTED_TAGS = new ArrayList<>();
    static {
        SUPPORTED_TAGS.add("SIGNET");
        SUPPORTED_TAGS.add("HIGHLIGHT");
    }

    public static final String ATTR_BG_COLOR = "BG_COLOR";
    public static final String ATTR_FG_COLOR = "FG_COLOR";
    public static final String ATTR_BG_RESOURCE = "BG_RESOURCE";
    public static final String ATTR_BORDER_COLOR = "BORDER_COLOR";

    static {
        ArrayList supportedSignetAttributes = new ArrayList<>();
        supportedSignetAttributes.add(ATTR_BG_COLOR);
        supportedSignetAttributes.add(ATTR_FG_COLOR);
        supportedSignetAttributes.add(ATTR_BG_RESOURCE);
        supportedSignetAttributes.add(ATTR_BORDER_COLOR);
    }

    /**
     * contents mixes plain Strings and nested TalnolorTag instances; toString() renders both through
     * their own toString(), so nesting renders recursively.
     */
    public String tagName;
    public HashMap attributes;
    public ArrayList contents;

    public TalnolorTag(String tagName) {
        this.tagName = tagName;
        this.contents = new ArrayList<>();
        this.attributes = new HashMap<>();
    }

    public static boolean isSupportedTag(String tagName) {
        return SUPPORTED_TAGS.contains(tagName);
    }

    /**
     * Add an attribute to the TalnolorTag.
     * @param key Key for the attribute
     * @param value Value for the attribute
     * @return The TalnolorTag itself
     */
    public TalnolorTag addAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    /**
     * Add a String as the tag's content
     * @param content String with the tag's content
     * @return The TalnolorTag itself
     */
    public TalnolorTag addContent(String content) {
        contents.add(content);
        return this;
    }

    /**
     * Add a sub tag to the tag's content
     * @param subTag Instance of a talnolor tag
     * @return The TalnolorTag itself
     */
    public TalnolorTag addContent(TalnolorTag subTag) {
        contents.add(subTag);
        return this;
    }

    @Override
    public String toString() {
        String tagContent = "";
        Iterator attributeIterator;
        Map.Entry pair;
        String tagAttributes = "";
        attributeIterator = this.attributes.entrySet().iterator();
        // Each attribute adds a leading space, so with no attributes the tag name is followed
        // directly by ">".
        while (attributeIterator.hasNext()) {
            pair = (Map.Entry) attributeIterator.next();
            tagAttributes = StringBuilderFactory.createBuilder(tagAttributes).append(String.format(Locale.getDefault(), " %s=\"%s\"", pair.getKey(), pair.getValue())).toString();
        }
        for (Object element : this.contents) {
            tagContent = StringBuilderFactory.createBuilder(tagContent).append(element.toString()).toString();
        }
        return String.format(Locale.getDefault(), "<%s%s>%s</%s>", this.tagName, tagAttributes, tagContent, this.tagName);
    }
}
