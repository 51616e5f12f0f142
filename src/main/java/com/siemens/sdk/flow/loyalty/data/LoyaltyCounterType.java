/*
 * Holds one loyalty counter type's settings in a serializable bean with one getter and setter per
 * field: initial value, conversion ratio and threshold, expiration, reset, visibility and an
 * accumulation maximum. Its fields match LoyaltyAccountType closely. The boxing is reversed,
 * though: conversionRatio here is a boxed Float and conversionThreshold a primitive double, while
 * LoyaltyAccountType boxes the threshold and keeps the ratio primitive. LoyaltyCampaign refers to
 * one of these.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

public class LoyaltyCounterType implements Serializable {
    private int id;
    private Double initialCounterValue;
    /**
     * Boxed Float, so the getter returns null until the ratio is set, and any arithmetic on it
     * must check for null first.
     */
    private Float conversionRatio;
    private int expirationPeriodType;
    /**
     * Boxed field behind a primitive getter, so getExpirationPeriodValue unboxes it and throws
     * NullPointerException while it is still null.
     */
    private Integer expirationPeriodValue;
    private int resetType;
    private int visibility;
    private String description;
    private String label;
    private String name;
    private String unitsLabel;
    private double conversionThreshold;
    private int counterType;
    /**
     * Stays null until setMaximumAccumulated is called, and the getter returns it unchanged,
     * including null.
     */
    private Integer maximumAccumulated;

    public LoyaltyCounterType() {
    }


    public int getId() {
        return id;
    }

    /**
     * Unboxes its Integer argument into the int field, so null throws NullPointerException;
     * setExpirationPeriodType and setResetType do the same.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Double getInitialCounterValue() {
        return initialCounterValue;
    }

    public void setInitialCounterValue(Double initialCounterValue) {
        this.initialCounterValue = initialCounterValue;
    }

    public Float getConversionRatio() {
        return conversionRatio;
    }

    public void setConversionRatio(Float conversionRatio) {
        this.conversionRatio = conversionRatio;
    }

    public int getExpirationPeriodType() {
        return expirationPeriodType;
    }

    public void setExpirationPeriodType(Integer expirationPeriodType) {
        this.expirationPeriodType = expirationPeriodType;
    }

    public int getExpirationPeriodValue() {
        return expirationPeriodValue;
    }

    public void setExpirationPeriodValue(Integer expirationPeriodValue) {
        this.expirationPeriodValue = expirationPeriodValue;
    }

    public int getResetType() {
        return resetType;
    }

    public void setResetType(Integer resetType) {
        this.resetType = resetType;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnitsLabel() {
        return unitsLabel;
    }

    public void setUnitsLabel(String unitsLabel) {
        this.unitsLabel = unitsLabel;
    }

    public double getConversionThreshold() {
        return conversionThreshold;
    }

    public void setConversionThreshold(double conversionThreshold) {
        this.conversionThreshold = conversionThreshold;
    }

    public int getCounterType() {
        return counterType;
    }

    public void setCounterType(int counterType) {
        this.counterType = counterType;
    }

    public Integer getMaximumAccumulated() {
        return maximumAccumulated;
    }

    public void setMaximumAccumulated(Integer maximumAccumulated) {
        this.maximumAccumulated = maximumAccumulated;
    }
}
