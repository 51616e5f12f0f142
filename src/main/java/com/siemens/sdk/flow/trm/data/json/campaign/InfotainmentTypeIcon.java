/*
 * Holds the icon URL and the image URL for one content category, keyed by a numeric id.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * The icon and showcase image of a content category.
 */
public class InfotainmentTypeIcon {
    int id;
    String iconUrl;
    String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
