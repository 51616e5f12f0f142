/*
 * Turns a connection's tariff data into display models: ticket definitions grouped by fare set,
 * info-box groups that each carry their own tariff list, and external-link offers. Both public
 * builders walk fare sets, then fares, then tickets, and hand each ticket to createTicket, which
 * resolves the ticket's link and wraps it with price and button text in a TariffDefinition.
 * createTariffOffer turns an optional external content into an ExternalLink that points to a
 * TariffDefinition and the connection, and createConnectionTariff reuses it for the connection
 * summary. No state is kept between calls, so the methods can be called in any order.
 */
package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.utils.TariffUtils
import app.core.ContentType2.TARIFF_WITH_WEB
import app.core.ContentType2.TARIFF_XBOOK

/**
 * Holds no fields, so every call builds fresh lists from its arguments alone.
 */
object TariffBuilder {
    @JvmStatic
    fun buildTariffResult(
        context: Context,
        tariff: TariffData?,
        showOnlyOverViewTariffs: Boolean,
        connection: Connection?
    ): TariffList {
        // Both flags are set across every ticket, including tickets later skipped by the overview
        // filter, so together they say whether the full tariff has tickets on each side.
        var hasTariffsInOverview = false
        var hasTariffsNotInOverview = false
        val tariffGroups = ArrayList<TariffGroup>()
        var tariffOffer: ExternalLink? = null
        val messages: List<MessageEntry?>
        var qaOffer: ExternalLink? = null
        var overviewOffer: ExternalLink? = null
        var stickyOffer: ExternalLink? = null
        if (tariff != null) {
            for (set in tariff.fareSets) {
                val tariffNormals = ArrayList<TariffDefinition>()
                for (fare in set.fares) {
                    // A fare's own start section wins only when it is non-null and not negative;
                    // for example, a fare index of -1 or null with a set index of 3 gives 3.
                    val actualStartIndex =
                        if (fare.startSectionIndex != null && fare.startSectionIndex > -1) fare.startSectionIndex else set.startSectionIndex
                    for (t in fare.tickets) {
                        if (!t.showInOverview) {
                            hasTariffsNotInOverview = true
                            // The hidden ticket has already set hasTariffsNotInOverview before it
                            // is skipped, so the caller still learns that more tickets exist than
                            // are shown.
                            if (showOnlyOverViewTariffs) continue
                        } else hasTariffsInOverview = true
                        val tariffDefinition = createTicket(context, tariff, t, connection, fare.iconName)
                        tariffDefinition.startSectionIndex = actualStartIndex
                        val fareExternalContent = fare.infoExternalContent
                        // The fare's info link is resolved again for every ticket of that fare and
                        // gets the connection attached; a fare without info content leaves it
                        // null.
                        tariffDefinition.externalLinkFareInfo = (
                            if (fareExternalContent != null)
                                TariffLinks
                                    .resolveTariff(
                                        context, fareExternalContent, tariff
                                    )
                                    .also { it.connection = connection }
                            else null
                        )
                        tariffNormals.add(tariffDefinition)
                    }
                }
                // A fare set whose tickets were all filtered out, or that had none, adds no group,
                // so the list never holds an empty group.
                if (tariffNormals.isNotEmpty()) {
                    tariffGroups.add(
                        TariffGroup(
                            set.name,
                            set.description,
                            tariffNormals,
                            set.iconName,
                            set.messages
                        )
                    )
                }
            }
            // Each of the four offers is null when its content slot is absent or its type is not a
            // link type, as decided in createTariffOffer.
            tariffOffer = createTariffOffer(context, tariff.externalContent, tariff, connection)
            qaOffer = createTariffOffer(context, tariff.quickActionExternalContent, tariff, connection)
            overviewOffer = createTariffOffer(context, tariff.overviewExternalContent, tariff, connection)
            stickyOffer = createTariffOffer(context, tariff.stickyExternalContent, tariff, connection)
            messages = tariff.messages
        } else {
            // A null tariff yields no groups, no offers, false flags and an empty message list.
            messages = ArrayList()
        }
        // A null tariff or a null or empty clickout gives false; the third TariffList argument
        // becomes true when there is a clickout or a hidden ticket, for example when all tickets
        // are in the overview but a clickout exists.
        val hasClickout = !tariff?.clickout.isNullOrEmpty()
        return TariffList(
            tariffGroups, hasTariffsInOverview,
            hasClickout || hasTariffsNotInOverview, tariffOffer,
            qaOffer, overviewOffer, stickyOffer, messages
        )
    }

    @JvmStatic
    fun buildTravelSections(
        context: Context,
        tariffData: TariffData?,
        connection: Connection
    ): ArrayList<TariffInfoBoxGroupDefinition> {
        // Stays empty when tariffData or its info-box groups are null.
        val tariffInfoBoxGroups = ArrayList<TariffInfoBoxGroupDefinition>()
        if (tariffData != null && tariffData.infoBoxGroups != null) {
            for (group in tariffData.infoBoxGroups) {
                val caption = group.caption
                val messages = ArrayList<MessageEntry?>()
                for (i in 0 until group.messageCount) {
                    messages.add(group.getMessage(i))
                }
                val infoBoxes = ArrayList<TariffInfoBoxDefinition>()
                for (tariffInfoBox in group.tariffInfoBoxList) {
                    val infoMessages = ArrayList<MessageEntry?>()
                    for (i in 0 until tariffInfoBox.messageCount) {
                        infoMessages.add(tariffInfoBox.getMessage(i))
                    }
                    val title = tariffInfoBox.title
                    val description = tariffInfoBox.description
                    var fromLocation: String? = null
                    // The index must lie in 0 until sectionCount; for example, with 4 sections an
                    // index of 4 or -1 leaves fromLocation null instead of reaching getSection.
                    if (tariffInfoBox.fromSectionIndex != null && tariffInfoBox.fromSectionIndex > -1 && tariffInfoBox.fromSectionIndex < connection.sectionCount) {
                        // The location text comes from the arrival stop of the section at
                        // fromSectionIndex.
                        fromLocation = connection
                            .getSection(tariffInfoBox.fromSectionIndex).toStop.location.toString()
                    }
                    var toLocation: String? = null
                    if (tariffInfoBox.toSectionIndex != null && tariffInfoBox.toSectionIndex > -1 && tariffInfoBox.toSectionIndex < connection.sectionCount) {
                        // The location text comes from the departure stop of the section at
                        // toSectionIndex, with the same bounds rule as above.
                        toLocation = connection
                            .getSection(tariffInfoBox.toSectionIndex).fromStop.location.toString()
                    }
                    // Tickets inside an info box are resolved against the connection's own tariff,
                    // while the box's offer at the end uses the tariffData argument.
                    val infoBoxTariffData = connection.tariff
                    val tariffGroups = ArrayList<TariffGroup>()
                    if (tariffInfoBox.fareSetList != null) {
                        for (set in tariffInfoBox.fareSetList) {
                            val fareDefinitions = ArrayList<TariffDefinition>()
                            // A null fare set contributes no fares, so set!! below is reached only
                            // when set is non-null.
                            for (fare in set?.fares.orEmpty()) {
                                val actualStartIndex =
                                    if (fare.startSectionIndex != null && fare.startSectionIndex >= 0) fare.startSectionIndex else set!!.startSectionIndex
                                // Unlike buildTariffResult, there is no overview filter here, fare
                                // messages are copied onto every ticket, and no connection is
                                // attached to the fare info link.
                                for (tariffTicket in fare.tickets) {
                                    val fareExternalContent = fare.infoExternalContent
                                    val fareInfoLink =
                                        if (fareExternalContent != null)
                                            TariffLinks
                                                .resolveTariff(
                                                    context, fareExternalContent, infoBoxTariffData
                                                )
                                        else null
                                    val tariffDefinition =
                                        createTicket(context, infoBoxTariffData, tariffTicket, connection, fare.iconName)
                                    tariffDefinition.messages = fare.messages
                                    tariffDefinition.startSectionIndex = actualStartIndex
                                    tariffDefinition.externalLinkFareInfo = fareInfoLink
                                    fareDefinitions.add(tariffDefinition)
                                }
                            }
                            if (fareDefinitions.isNotEmpty()) {
                                // Groups built here always get an empty message list, even when
                                // the fare set has messages.
                                tariffGroups.add(
                                    TariffGroup(
                                        set?.name,
                                        set?.description,
                                        fareDefinitions,
                                        set?.iconName,
                                        ArrayList()
                                    )
                                )
                            }
                        }
                    }
                    // The info box's main link is resolved directly, so it skips the link-type
                    // check and gets no TariffDefinition or connection, unlike the offers made by
                    // createTariffOffer.
                    val clientSetExternalContent = infoBoxTariffData?.externalContent
                    var set: ExternalLink? = null
                    if (infoBoxTariffData != null && clientSetExternalContent != null) {
                        set = TariffLinks.resolveTariff(
                            context,
                            clientSetExternalContent,
                            infoBoxTariffData
                        )
                    }
                    // The overview flags are fixed to false and the quick-action, overview and
                    // sticky offers are left null for info-box lists.
                    val tariffList = TariffList(
                        tariffGroups,
                        false,
                        false,
                        set,
                        null,
                        null,
                        null,
                        infoBoxTariffData?.messages
                            ?: mutableListOf<MessageEntry?>()
                    )
                    val price = tariffInfoBox.price
                    val sum = TariffUtils.getCurrencyString(context, price)
                    val prefix = price?.prefix
                    val suffix = price?.suffix
                    val subline = tariffInfoBox.subline
                    val icon = tariffInfoBox.icon
                    // tariffData is known to be non-null here because of the check at the top of
                    // the method, which the non-null parameter of createTariffOffer requires.
                    val offer = createTariffOffer(context, tariffInfoBox.externalContent, tariffData, connection)
                    infoBoxes.add(
                        TariffInfoBoxDefinition(
                            infoMessages,
                            title,
                            description,
                            fromLocation,
                            toLocation,
                            subline,
                            sum,
                            prefix,
                            suffix,
                            icon,
                            tariffList,
                            offer,
                            tariffInfoBox.fareSetList
                        )
                    )
                }
                tariffInfoBoxGroups.add(
                    TariffInfoBoxGroupDefinition(caption, infoBoxes, messages)
                )
            }
        }
        return tariffInfoBoxGroups
    }

    /**
     * The link is always resolved, even when the ticket has no external content, and the returned
     * definition takes price, prefix and suffix from the ticket's price.
     */
    private fun createTicket(
        context: Context,
        tariff: TariffData?,
        ticket: TariffTicket,
        connection: Connection?,
        iconName: String?
    ): TariffDefinition {
        var buttonText = ticket.buttonText
        // A missing button text falls back to the string resource, so the definition always has
        // button text.
        if (buttonText == null) buttonText = context.getString(R.string.haf_ticket_buy)
        // Checks the ticket's own field rather than the local variable, so it is true only when
        // the fallback text was used.
        val defaultButton = ticket.buttonText == null
        val tariffExternalContent = ticket.externalContentObject
        val extLink = TariffLinks.resolveTariff(context, tariffExternalContent, tariff)
        extLink.connection = connection
        val connectionKey = connection?.reconstructionKey
        // Only links of type TARIFF_WITH_WEB carry the connection's reconstruction key; for every
        // other type the web key is null.
        val webKey = if (extLink.type == TARIFF_WITH_WEB) connectionKey else null
        // Product data is parsed only for shop-type links and only when a tariff exists to parse
        // against.
        val productData = if (TariffLinks.isEosShopType(extLink.type) && tariff != null) {
            tariff.parseTicket(extLink.type, extLink.content)
        } else null
        val tariffOffer: ExternalLink? = extLink
        val price = ticket.price
        return TariffDefinition(
            ticket.name,
            ticket.description,
            ticket.details,
            iconName,
            TariffUtils.getCurrencyString(context, price),
            price?.suffix,
            price?.prefix,
            buttonText,
            tariffOffer,
            productData,
            webKey,
            null,
            defaultButton,
            ticket.filterProperties ?: emptyMap(),
        )
    }

    /**
     * Returns null unless the external content, its inner content and its type are all present and
     * the type is a link type; otherwise it returns the resolved link with a definition and the
     * connection attached.
     */
    private fun createTariffOffer(
        context: Context,
        externalContent: ExternalContent?,
        tariff: TariffData,
        connection: Connection?
    ): ExternalLink? {
        var tariffExternalLink: ExternalLink? = null
        var tariffDefinition: TariffDefinition? = null
        if (externalContent != null) {
            val content = externalContent.content
            if (content != null) {
                val type = content.type
                if (type != null && TariffLinks.isLinkType(type)) {
                    tariffExternalLink = TariffLinks.resolveTariff(context, externalContent, tariff)
                    val productData = if (TariffLinks.isEosShopType(type)) {
                        tariff.parseTicket(type, content.content)
                    } else null
                    val connectionKey = connection?.reconstructionKey
                    val webKey = if (type == TARIFF_WITH_WEB) connectionKey else null
                    // The XBOOK definition holds display fields from the fare but no link, product
                    // data or web key, unlike the definition built for other types.
                    if (type == TARIFF_XBOOK) {
                        // XBOOK offers are described by the first fare of the first fare set
                        try {
                            // first() throws on an empty list, which the catch below absorbs and
                            // leaves tariffDefinition null.
                            val tariffFareSet = tariff.fareSets.first()
                            val tariffFare = tariffFareSet.fares.first()
                            val name = tariffFare.name
                            val description = tariffFare.description
                            val iconName = tariffFare.iconName
                            val price = tariffFare.price
                            val sum = TariffUtils.getCurrencyString(context, price)
                            val startSectionIndex =
                                if (tariffFare.startSectionIndex != null && tariffFare.startSectionIndex > -1) tariffFare.startSectionIndex else tariffFareSet.startSectionIndex
                            val prefix = price?.prefix
                            val suffix = price?.suffix
                            tariffDefinition = TariffDefinition(
                                name,
                                description,
                                null,
                                iconName,
                                sum,
                                suffix,
                                prefix,
                                null,
                                null,
                                null,
                                null,
                                startSectionIndex,
                                false
                            )
                        } catch (e: Exception) {
                            // no fare available, the link is kept without a definition
                        }
                    } else {
                        // Other link types get a definition with no display text that only carries
                        // the link itself, the parsed product data and the web key.
                        tariffDefinition = TariffDefinition(
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            tariffExternalLink,
                            productData,
                            webKey,
                            null,
                            false
                        )
                    }
                    // In the non-XBOOK case the link and its definition now refer to each other.
                    tariffExternalLink.tariffDefinition = tariffDefinition
                    tariffExternalLink.connection = connection
                }
            }
        }
        return tariffExternalLink
    }

    @JvmStatic
    fun createConnectionTariff(
        context: Context, connection: Connection, connectionRequestParams: ConnectionRequestParams?
    ): ExternalLink? {
        // Returns null when the connection has no tariff or the summary content does not resolve
        // to a link.
        val tariff = connection.tariff
        if (tariff != null) {
            val externalLink = createTariffOffer(
                context,
                tariff.connectionSummaryExternalContent,
                tariff,
                connection
            )
            if (externalLink != null) {
                // The connection is set again after createTariffOffer, and the request parameters
                // are attached only on this summary path.
                externalLink.connection = connection
                externalLink.requestParams = connectionRequestParams
                return externalLink
            }
        }
        return null
    }
}
