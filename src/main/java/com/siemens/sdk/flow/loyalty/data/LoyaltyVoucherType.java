/*
 * Serializable bean for a voucher kind. It pairs the descriptive fields (name, description and
 * image reference) with a numeric voucherValue and a nested LoyaltyVoucherTypeO, whose useCase
 * decides how that value is read.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

/**
 * A kind of voucher: its value and how it is used (voucherTypeO.useCase 2 = amount, 3 = per cent).
 */
public class LoyaltyVoucherType implements Serializable {
    private int id;
    private String name;
    private String description;
    private String imageRef;
    /**
     * A boxed Double, so it is null when absent. Whether it is an amount or a percentage is known
     * only from voucherTypeO, so read the two together.
     */
    private Double voucherValue;
    /**
     * Null until it is set, in which case getVoucherTypeO().getUseCase() throws a
     * NullPointerException.
     */
    private LoyaltyVoucherTypeO voucherTypeO;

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

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public Double getVoucherValue() {
        return voucherValue;
    }

    public void setVoucherValue(Double voucherValue) {
        this.voucherValue = voucherValue;
    }

    public LoyaltyVoucherTypeO getVoucherTypeO() {
        return voucherTypeO;
    }

    public void setVoucherTypeO(LoyaltyVoucherTypeO voucherTypeO) {
        this.voucherTypeO = voucherTypeO;
    }
}
