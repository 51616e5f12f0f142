/*
 * Contract for a transit product: naming and category fields, line and operator data, optional
 * statistics, and indexed access to its messages through MessageList.
 */
package de.talnolor.data

import app.core.MessageEntry
import app.core.MessageList
import app.core.Operator
import app.core.StyledProductIcon
import app.core.Statistics

interface Product : MessageList {
    val id: String?

    val icon: StyledProductIcon?

    val journeyNumber: String?

    val name: String?

    val shortName: String?

    val category: String?

    val productClass: Int

    val operator: Operator?

    val lineId: String?

    val lineNumber: String?

    val adminCode: String?

    val statistics: Statistics?

    override fun getMessage(index: Int): MessageEntry?

    override fun getMessageCount(): Int
}
