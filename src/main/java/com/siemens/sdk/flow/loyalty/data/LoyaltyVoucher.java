/*
 * Holds one voucher's code, status, redeemable flag, creation date and the integer references
 * assignementRef and voucherTypeRef in a serializable bean. Every field except id is an object
 * type, so those fields read as null until set, while id reads 0.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;
import java.util.Date;

/**
 * Loyalty voucher
 */
public class LoyaltyVoucher implements Serializable {
    /**
     * Boxed Boolean, so getRedeemable can return null as well as true or false; test it with
     * Boolean.TRUE.equals rather than unboxing it.
     */
    private Boolean redeemable;
    private Date createdAt;
    private int id;
    private Integer assignementRef;
    private Integer status;
    private Integer tenant;
    private Integer voucherTypeRef;
    private String voucherCode;

    public LoyaltyVoucher() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getRedeemable() {
        return redeemable;
    }

    public void setRedeemable(Boolean redeemable) {
        this.redeemable = redeemable;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Keeps the Date instance that was passed in, not a copy.
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getAssignementRef() {
        return assignementRef;
    }

    public void setAssignementRef(Integer assignementRef) {
        this.assignementRef = assignementRef;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getTenant() {
        return tenant;
    }

    public void setTenant(Integer tenant) {
        this.tenant = tenant;
    }

    public Integer getVoucherTypeRef() {
        return voucherTypeRef;
    }

    public void setVoucherTypeRef(Integer voucherTypeRef) {
        this.voucherTypeRef = voucherTypeRef;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }
}
