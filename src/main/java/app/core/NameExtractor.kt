/*
 * Function object that maps a TariffInfoBoxDefinition to its possibly null name.
 */
package app.core

import kotlin.jvm.internal.Lambda

object NameExtractor :
    Lambda<String?>(1), (TariffInfoBoxDefinition) -> String? {
    override fun invoke(it: TariffInfoBoxDefinition): String? = it.name
}
