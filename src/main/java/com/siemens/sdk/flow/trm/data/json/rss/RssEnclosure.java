/*
 * Holds a feed attachment's location and media type as two strings.
 */
package com.siemens.sdk.flow.trm.data.json.rss;

/**
 * The media attached to a feed item.
 */
public class RssEnclosure {
    private String url;
    /**
     * The media type text as received; nothing checks it against the url.
     */
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
