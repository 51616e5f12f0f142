/*
 * Serializable bean for one tier: an id, a display name, an image reference, a benefits text and a
 * numeric benefitValue. It only carries data and places no rules on any value.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

/**
 * A tier of a tier campaign and its discount (benefitValue, in per cent).
 */
public class LoyaltyTierType implements Serializable {
    private int id;
    private String name;
    private String imageRef;
    private String benefits;
    /**
     * A boxed Double, so it stays null when the value is never set; callers that unbox it for
     * arithmetic must check for null first or get a NullPointerException.
     */
    private Double benefitValue;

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

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public Double getBenefitValue() {
        return benefitValue;
    }

    public void setBenefitValue(Double benefitValue) {
        this.benefitValue = benefitValue;
    }
}
