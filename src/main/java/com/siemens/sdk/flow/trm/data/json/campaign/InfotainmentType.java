/*
 * Describes a content category used as a filter: a type id, a title, a description, a numeric icon
 * reference and an image URL. Its natural order is by elementTypeId.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

/**
 * A content category (filter) with its icon; categories sort by their id.
 */
public class InfotainmentType implements Comparable<InfotainmentType> {
    int elementTypeId;
    String title;
    String description;
    /**
     * A numeric reference, kept separate from imageUrl; nothing here resolves it to an icon.
     */
    int iconRef;
    String imageUrl;

    public int getElementTypeId() {
        return elementTypeId;
    }

    public void setElementTypeId(int elementTypeId) {
        this.elementTypeId = elementTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIconRef() {
        return iconRef;
    }

    public void setIconRef(int iconRef) {
        this.iconRef = iconRef;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public int compareTo(InfotainmentType other) {
        // Integer.compare does not overflow the way subtraction can. For example, type ids 2 and 5
        // give a negative result, so 2 comes first; two types with the same id compare as equal.
        return Integer.compare(elementTypeId, other.elementTypeId);
    }
}
