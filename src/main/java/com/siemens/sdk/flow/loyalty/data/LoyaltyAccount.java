package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

/**
 * The points a user has collected in a loyalty campaign.
 */
public class LoyaltyAccount implements Serializable {
    private int id;
    private double accountValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAccountValue() {
        return accountValue;
    }

    public void setAccountValue(double accountValue) {
        this.accountValue = accountValue;
    }
}
