/*
 * Maps a feed channel's title and link together with the items it contains, in list order.
 */
package com.siemens.sdk.flow.trm.data.json.rss;

import java.util.List;

/**
 * A feed channel as the server sends it.
 */
public class RssChannel {
    private String title;
    private String link;
    /**
     * Holds all items of the channel despite the singular name; it is null until setItem is
     * called.
     */
    private List<RssItem> item;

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

    public List<RssItem> getItem() {
        return item;
    }

    public void setItem(List<RssItem> item) {
        this.item = item;
    }
}
