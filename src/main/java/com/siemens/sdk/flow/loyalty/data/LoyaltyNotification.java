/*
 * Serializable pair of an int id and a text, with plain accessors and no logic.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

/**
 * A notification a campaign sends.
 */
public class LoyaltyNotification implements Serializable {
    private int id;
    /**
     * Null until setText runs.
     */
    private String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
