package de.talnolor.data

import app.core.Message2
import app.core.MessageList
import app.core.Operator
import app.core.StyledProductIcon
import app.core.Statistics

interface Product : MessageList {
    fun getId(): String

    fun getIcon(): StyledProductIcon?

    fun getJourneyNumber(): String

    fun getName(): String

    fun getShortName(): String

    fun getCategory(): String

    fun getProductClass(): Int

    fun getOperator(): Operator?

    fun getLineId(): String?

    fun getLineNumber(): String?

    fun getAdminCode(): String?

    fun getStatistics(): Statistics

    /**
     * Messages are read by index, bounded by getMessageCount.
     */
    override fun getMessage(index: Int): Message2

    override fun getMessageCount(): Int
}
