/*
 * Holds one piece of external content with its provider and text fields as a plain bean: each
 * field is read and replaced through its own getter and setter, with no checks or derived values.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class HCIExternalContent {

    @Expose
    private HCIContent content;
    /**
     * Starts as an empty list, so getContentAlt returns a list rather than null unless
     * setContentAlt is given null.
     */
    @Expose
    private List<HCIContent> contentAlt = new ArrayList<HCIContent>();
    @Expose
    private Integer iconX;
    @Expose
    private String provider;
    @Expose
    private String providerName;
    @Expose
    private String text;
    @Expose
    private String textS;

    public HCIContent getContent() {
        return content;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<HCIContent> getContentAlt() {
        return contentAlt;
    }

    public Integer getIconX() {
        return iconX;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getText() {
        return text;
    }

    public String getTextS() {
        return textS;
    }

    public void setContent(HCIContent content) {
        this.content = content;
    }

    /**
     * Keeps the caller's list by reference.
     */
    public void setContentAlt(List<HCIContent> contentAlt) {
        this.contentAlt = contentAlt;
    }

    public void setIconX(Integer iconX) {
        this.iconX = iconX;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextS(String textS) {
        this.textS = textS;
    }

}
