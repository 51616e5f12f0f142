/*
 * Address and picture of the place an Event refers to through its venue field, kept as plain
 * strings with no parsing.
 */
package com.siemens.sdk.flow.event.data;

/**
 * The place of an event.
 */
public class Venue {
    private int id;
    private String name;
    /**
     * street and city are separate strings; no postal code or coordinates are held.
     */
    private String street;
    private String city;
    /**
     * A string reference, not loaded image data.
     */
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
