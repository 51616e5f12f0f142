/*
 * Maps one feed entry: a numeric id, text fields, and an optional attachment held as an
 * RssEnclosure.
 */
package com.siemens.sdk.flow.trm.data.json.rss;

/**
 * An item of a feed.
 */
public class RssItem {
    /**
     * An unset id reads as 0, the int default.
     */
    private int id;
    private String title;
    private String link;
    private String description;
    /**
     * Null until setEnclosure is called, so getEnclosure can return null and its url and type must
     * not be read unchecked.
     */
    private RssEnclosure enclosure;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RssEnclosure getEnclosure() {
        return enclosure;
    }

    public void setEnclosure(RssEnclosure enclosure) {
        this.enclosure = enclosure;
    }
}
