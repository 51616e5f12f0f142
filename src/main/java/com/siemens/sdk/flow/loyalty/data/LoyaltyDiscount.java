/*
 * Records one discount in a serializable bean: the value asked for, the value granted, the cart
 * amount and the date it happened. Unlike the other beans here, its fields have package access, so
 * classes in this package can read and write them without the accessors. It has only the implicit
 * no-argument constructor.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;
import java.util.Date;

public class LoyaltyDiscount implements Serializable {
    int id;
    String name;
    String description;
    /**
     * Stored separately from grantedValue, and both default to 0.0; no setter relates one value to
     * the other.
     */
    double requestedValue;
    double grantedValue;
    String valueLabel;
    /**
     * Holds an int id for the campaign rather than a LoyaltyCampaign object, and defaults to 0
     * when unset.
     */
    int loyaltyCampaignRef;
    int discountType;
    double cartAmount;
    /**
     * The setter stores the caller's own Date instance, so later changes to that object show
     * through here.
     */
    Date discountDate;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getRequestedValue() {
        return requestedValue;
    }

    public void setRequestedValue(double requestedValue) {
        this.requestedValue = requestedValue;
    }

    public double getGrantedValue() {
        return grantedValue;
    }

    public void setGrantedValue(double grantedValue) {
        this.grantedValue = grantedValue;
    }

    public String getValueLabel() {
        return valueLabel;
    }

    public void setValueLabel(String valueLabel) {
        this.valueLabel = valueLabel;
    }

    public int getLoyaltyCampaignRef() {
        return loyaltyCampaignRef;
    }

    public void setLoyaltyCampaignRef(int loyaltyCampaignRef) {
        this.loyaltyCampaignRef = loyaltyCampaignRef;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public double getCartAmount() {
        return cartAmount;
    }

    public void setCartAmount(double cartAmount) {
        this.cartAmount = cartAmount;
    }

    public Date getDiscountDate() {
        return discountDate;
    }

    public void setDiscountDate(Date discountDate) {
        this.discountDate = discountDate;
    }
}
