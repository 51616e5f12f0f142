package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

/**
 * The count a user has reached in a counter campaign.
 */
public class LoyaltyCounter implements Serializable {
    private int id;
    private double counterValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getCounterValue() {
        return counterValue;
    }

    public void setCounterValue(double counterValue) {
        this.counterValue = counterValue;
    }
}
