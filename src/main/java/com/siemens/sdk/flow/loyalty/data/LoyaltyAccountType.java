/*
 * Holds the settings of one loyalty account type in a serializable bean, with a no-argument
 * constructor and one getter and setter per field and no logic between them. Several numeric
 * fields are primitives that are set through boxed parameters, so those setters unbox their
 * argument. conversionThreshold and tenant stay boxed and may be null. LoyaltyCampaign keeps one
 * of these by reference.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

public class LoyaltyAccountType implements Serializable {
    /**
     * Primitive int, so an instance built with the no-argument constructor reports 0 until setId
     * is called.
     */
    private int id;
    /**
     * Boxed, unlike conversionRatio and initialAccountValue, so it starts as null and
     * getConversionThreshold may return null; any caller that unboxes it needs a null check first.
     */
    private Double conversionThreshold;
    private int redeemPeriodType;
    private int redeemPeriodValue;
    private int status;
    private Integer tenant;
    private int usageCondition;
    private int visibility;
    private String description;
    private String label;
    private String name;
    private String unitsLabel;
    private double conversionRatio;
    private double initialAccountValue;
    private int accountType;

    public LoyaltyAccountType() {
    }

    public int getId() {
        return id;
    }

    /**
     * Takes an Integer but stores it into an int, so the argument is auto-unboxed and passing null
     * throws NullPointerException; setRedeemPeriodType, setRedeemPeriodValue, setStatus and
     * setUsageCondition behave the same way.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public Double getConversionThreshold() {
        return conversionThreshold;
    }

    public void setConversionThreshold(Double conversionThreshold) {
        this.conversionThreshold = conversionThreshold;
    }

    public int getRedeemPeriodType() {
        return redeemPeriodType;
    }

    public void setRedeemPeriodType(Integer redeemPeriodType) {
        this.redeemPeriodType = redeemPeriodType;
    }

    public int getRedeemPeriodValue() {
        return redeemPeriodValue;
    }

    public void setRedeemPeriodValue(Integer redeemPeriodValue) {
        this.redeemPeriodValue = redeemPeriodValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * The only getter here that returns a boxed Integer, so unlike getStatus it returns null when
     * no tenant was set.
     */
    public Integer getTenant() {
        return tenant;
    }

    public void setTenant(Integer tenant) {
        this.tenant = tenant;
    }

    public int getUsageCondition() {
        return usageCondition;
    }

    public void setUsageCondition(Integer usageCondition) {
        this.usageCondition = usageCondition;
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

    public double getConversionRatio() {
        return conversionRatio;
    }

    public void setConversionRatio(double conversionRatio) {
        this.conversionRatio = conversionRatio;
    }

    public double getInitialAccountValue() {
        return initialAccountValue;
    }

    public void setInitialAccountValue(double initialAccountValue) {
        this.initialAccountValue = initialAccountValue;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
