/*
 * Formats a price given in hundredths with the default locale and at least two decimals, then
 * wraps it in the string resource named prefix plus upper-cased code, or appends the raw code.
 */
package de.talnolor.utils

import android.content.Context

import java.text.NumberFormat
import java.util.Locale

@JvmOverloads
fun Context.getCurrencyString(price: Int, currencyCode: String?, resourcePrefix: String = "haf_currency_"): String {
  val numberFormat = NumberFormat.getInstance()
  numberFormat.minimumFractionDigits = 2
  // A negative price gives an empty amount; 1999 becomes "19.99" (the separator depends on the
  // locale).
  val amount: String = if (price < 0) "" else numberFormat.format(price / 100.0)
  if (currencyCode == null) return amount
  try {
    val currCode = resourcePrefix + currencyCode.uppercase(Locale.ROOT)
    val id = resources.getIdentifier(currCode, "string", packageName)
    if (id != 0) {
      return getString(id, amount)
    }
  } catch (e: Throwable) {
    // ignore
  }
  return "$amount $currencyCode"
}
