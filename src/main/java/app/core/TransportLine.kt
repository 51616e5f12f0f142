/*
 * Describes a styled transport line. isSameLine treats two lines as the same when their priority,
 * layer, order, line style, operator and direction are all equal; isCancelled is not compared.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes
import kotlin.jvm.JvmStatic

interface TransportLine : ZIndexed {
    val lineStyle: TalnolorDataTypes.LineStyle?
    val operator: StyledProductIcon?
    val direction: StyledProductIcon?

    val isCancelled: Boolean

    object TransportLineComparator {
        @JvmStatic
        fun isSameLine(itemLine: TransportLine?, otherLine: TransportLine?): Boolean {
            // If either line is null, the two match only when both are null.
            return if (itemLine != null && otherLine != null) {
                itemLine.priority == otherLine.priority && itemLine.layer == otherLine.layer && itemLine.order == otherLine.order && itemLine.lineStyle == otherLine.lineStyle && itemLine.operator == otherLine.operator && itemLine.direction == otherLine.direction
            } else {
                itemLine == otherLine
            }
        }
    }
}
