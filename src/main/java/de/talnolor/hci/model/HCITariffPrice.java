/*
 * Holds the parts of a price: an Integer amount, prefix and suffix strings, a currency string and
 * an Integer upperBound. Nothing here formats these into one text or checks amount against
 * upperBound.
 */
package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

public class HCITariffPrice {

    /**
     * Boxed, so null means "no amount" and is distinct from an amount of 0.
     */
    @Expose
    private Integer amount;

    @Expose
    private String prefix;

    @Expose
    private String suffix;

    @Expose
    private String currency;

    /**
     * Stays null unless supplied. Nothing checks that it is at least amount.
     */
    @Expose
    private Integer upperBound;

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Integer getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(Integer upperBound) {
        this.upperBound = upperBound;
    }
}
