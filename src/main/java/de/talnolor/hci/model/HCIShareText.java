/*
 * Mutable holder for one piece of share content: a mode, a subject, a text and a boxed integer
 * urlRef, each marked @Expose and read or written through plain getters and setters with no
 * validation.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCIShareText {

    @Expose
    private HCIShareMode mode;
    @Expose
    private String subject;
    @Expose
    private String text;
    /**
     * Boxed, so it stays null when never set; no range is checked.
     */
    @Expose
    private Integer urlRef;

    public HCIShareMode getMode() {
        return this.mode;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getText() {
        return this.text;
    }

    public Integer getUrlRef() {
        return this.urlRef;
    }

    public void setMode(HCIShareMode mode) {
        this.mode = mode;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrlRef(Integer urlRef) {
        this.urlRef = urlRef;
    }

}
