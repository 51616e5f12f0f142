package de.talnolor.utils;

import android.content.Context;

import app.core.TariffData;
import app.core.TariffPrice;

public class TariffUtils {

    /**
     * Returns " " when the text already ends in a period, so "5 min." gets " " and "5 min" gets ".
     * ". An empty builder also gets " ", since lastIndexOf gives -1 and length - 1 is -1.
     */
    public static String getContentDescEndSymbol(StringBuilder contentDesc) {
        // avoid double period for i.e. "min."
        if (contentDesc.lastIndexOf(".") == contentDesc.length() - 1) {
            return " ";
        } else {
            return ". ";
        }
    }

    /**
     * Return the formatted price string.
     *
     * @param price the price to format, may be null
     * @return the formatted price string, or an empty string for no price
     */
    public static String getCurrencyString(Context context, TariffPrice price) {
        if (price != null)
            return CurrencyUtilsKt.getCurrencyString(context, price.getAmount(), price.getCurrency());
        else
            return "";
    }


    /**
     * Return the formatted price string.
     *
     * @param tariffData the tariff data holding the total price
     * @return the formatted price string, or null if there is no total price
     */
    public static String getShortPriceText(Context context, TariffData tariffData) {
        // Returns null for missing data or a missing total, unlike getCurrencyString, which
        // returns "".
        if (tariffData == null) return null;
        TariffPrice totalPrice = tariffData.getTotalPrice();
        if (totalPrice == null) {
            return null;
        }

        String prefix = totalPrice.getPrefix();
        String suffix = totalPrice.getSuffix();
        int currencyValue = totalPrice.getAmount();
        String currencyCode = totalPrice.getCurrency();

        StringBuilder res = new StringBuilder();
        // The non-breaking space keeps the prefix on the same line as the amount.
        if (prefix != null) res.append(prefix).append('\u00a0'); // non-breaking space
        // An amount of -1 with a null currency counts as no amount, so only the prefix and suffix
        // are shown.
        if (currencyValue != -1 || currencyCode != null)
            res.append(CurrencyUtilsKt.getCurrencyString(context, currencyValue, currencyCode));
        if (suffix != null) res.append(suffix);

        return res.toString();

    }
}
