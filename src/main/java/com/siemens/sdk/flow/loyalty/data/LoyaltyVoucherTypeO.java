/*
 * Serializable holder of a numeric id and an int useCase; because useCase is a primitive, it reads
 * 0 when never set, which is none of the values listed on LoyaltyVoucherType.
 */
package com.siemens.sdk.flow.loyalty.data;

import java.io.Serializable;

/**
 * How a voucher type is used.
 */
public class LoyaltyVoucherTypeO implements Serializable {
    private int id;
    private int useCase;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUseCase() {
        return useCase;
    }

    public void setUseCase(int useCase) {
        this.useCase = useCase;
    }
}
