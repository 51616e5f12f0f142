/*
 * Bean with one int id and eight string fields; every getter returns the stored value as is, null
 * when its setter was never called.
 */
package com.siemens.sdk.flow.event.data;

/**
 * A speaker of an agenda item.
 */
public class Speaker {
    /**
     * A primitive, so an unset speaker reads 0.
     */
    private int id;
    /**
     * The name parts stay separate; nothing here joins title, first and last name into one string.
     */
    private String title;
    private String firstName;
    private String lastName;
    private String company;
    private String description;
    /**
     * The contact fields are free strings; no format is checked when they are set.
     */
    private String email;
    private String phone;
    /**
     * A plain string, like Venue's image field; no image data is held here.
     */
    private String image;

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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
