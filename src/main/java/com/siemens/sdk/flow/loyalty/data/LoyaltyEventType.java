package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

/**
 * The kind of event that counts for a campaign.
 */
public class LoyaltyEventType implements Serializable {
    private int id;
    private String name;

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
}
