/*
 * Builds a TariffProductDataModel for an EOS path and fills in product details from the booking's
 * tariff tree when the path names a booking object. parseEosTicket uses the content type to tell
 * shop JSON apart, then reads SVC and PATH from it or takes the raw content as the path.
 * collectChildTariffs, with ChildTariffsFunction as the child extractor, flattens the group tree
 * of abo.bg, and the first group that resolves the path supplies the model. Indexes in the booking
 * object are looked up in abo.vt.tariffEntities. Every miss or read failure falls back to a model
 * holding only path, identifier and SVC.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType
import de.talnolor.gson.JsonParser

import java.util.ArrayList
import java.util.Calendar

/**
 * Parses EOS tariff ticket data into a [TariffProductDataModel].
 *
 * The tariffContent parameter is either:
 * - an EOS tariff path, or
 * - JSON content from the mobile shop holding the SVC and, for relation and product content, the PATH.
 */
object EosTariffParser {

    @JvmStatic
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun parseEosTicket(
        abo: BookingData?,
        tariffContent: String,
        identifier: String?,
        contentType: ContentType2?
    ): TariffProductDataModel {
        val isShop = contentType in listOf(
            ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_SERIAL,
            ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION,
            ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
        )
        // For serial shop content eosPath falls through to tariffContent unchanged, so the whole
        // JSON text is used as the path.
        val contentHasPath = isShop && contentType in listOf(
            ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_RELATION,
            ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_PROD
        )

        // svc is null when shop JSON cannot be parsed or has no SVC. Non-shop content uses the
        // configured EOS_SERVICE, which defaults to "talnolor".
        val svc = if (isShop) {
            try {
                JsonParser().parse(tariffContent).asJsonObject.getAsJsonPrimitive("SVC").asString
            } catch (e: Exception) {
                null
            }
        } else {
            AppConfig.getInstance().getStringWithDefault("EOS_SERVICE", "talnolor")
        }

        // Malformed JSON, a non-object root or a missing PATH key all end in the catch and leave
        // eosPath null, which forces the path-less early return below.
        val eosPath = try {
            if (contentHasPath) {
                JsonParser().parse(tariffContent).asJsonObject.getAsJsonPrimitive("PATH").asString
            } else {
                tariffContent
            }
        } catch (e: Exception) {
            null
        }

        val eventTariff = abo?.bg
        if (eosPath == null || abo == null || eventTariff == null) {
            return TariffProductDataModel(
                TicketingLibraryType.EOS,
                eosPath,
                identifier,
                svc
            )
        }

        // The list starts with abo.bg itself and then holds its descendants level by level, so
        // shallower groups are tried first; firstNotNullOfOrNull stops at the first group that
        // yields a model.
        val tbo = collectChildTariffs(listOf(eventTariff), arrayListOf(eventTariff), ChildTariffsFunction)
            .firstNotNullOfOrNull {
                it.path.let { path ->
                    if (path != null && !eosPath.startsWith(path)) {
                        null
                    } else if (path == eosPath) {
                        TariffProductDataModel(
                            TicketingLibraryType.EOS,
                            eosPath,
                            identifier,
                            svc
                        )
                    } else {
                        // When no booking object has exactly this path, the result is null and the
                        // search moves on to the next group instead of ending.
                        it.bookingObjectList.firstOrNull { b -> b.path == eosPath }
                            ?.let { bookingObject ->
                                val name = bookingObject.name
                                // A negative train index is dropped; a non-negative one selects an
                                // entity in tariffEntities, and that entity's first id becomes
                                // trainId.
                                val trainId = bookingObject.trainIndex?.toInt()?.takeIf { d -> d >= 0 }
                                    ?.let { d ->
                                        abo.vt?.tariffEntities?.get(d)?.id?.first()
                                    }
                                val departureTime = bookingObject.departure
                                    ?.takeIf { e -> e.beginTime != null && e.beginDate != null }
                                    ?.let { e ->
                                        val martDate = e.beginDate
                                        val martTime = e.beginTime
                                        // Starts from a CalendarTime set to millisecond 0; a
                                        // beginDate below 10000 leaves it at that base.
                                        val daysSince1979 = CalendarTime(0).setMillis(0).apply {
                                            martDate?.toInt()?.let { int ->
                                                if (int >= 10000) {
                                                    // The date is read as YYMMDD or YYYYMMDD: 240315
                                                    // gives day 15, month 3 and year 24, which is lifted
                                                    // to 2024 below; 20240315 gives year 2024 directly.
                                                    val day = int % 100
                                                    val month = (int % 10000) / 100
                                                    val year = int / 10000
                                                    setField(Calendar.DAY_OF_MONTH, day)
                                                    setField(
                                                        Calendar.MONTH,
                                                        month
                                                    )
                                                    setField(
                                                        Calendar.YEAR,
                                                        if (year < 100) 2000 + year else year
                                                    )
                                                }
                                            }
                                        }.daysSince1979
                                        // time is given as DDHHMMSS, converted to days * 2400 + HHMM
                                        val timeValue = martTime?.toInt()?.let { int ->
                                            val days = int / 1000000
                                            val hours = (int % 1000000) / 10000
                                            val minutes = (int % 10000) / 100

                                            // Seconds are dropped: 1023045 splits into day 1, hour
                                            // 2 and minute 30, giving 1*2400 + 200 + 30 = 2630.
                                            days * 100 * 24 + hours * 100 + minutes
                                        } ?: -1
                                        CalendarTime(daysSince1979, timeValue).toJodaDateTime()
                                            .toDate()
                                    }
                                // getOrNull makes an out-of-range station index give a null
                                // station rather than an exception.
                                val departureStation = bookingObject.departureStationIndex?.toInt()
                                    ?.let { stopVal ->
                                        abo.vt?.tariffEntities?.getOrNull(stopVal)?.id?.first()
                                    }
                                val comfort = bookingObject.comfort?.comfortLevel
                                val arrivalStation = bookingObject.arrivalStationIndex?.toInt()
                                    ?.let { stopVal ->
                                        abo.vt?.tariffEntities?.getOrNull(stopVal)?.id?.first()
                                    }
                                val bonusProvisions: MutableList<String> = mutableListOf()

                                // ifEmpty { null } skips an empty vList; each bonus index adds the
                                // first id of its entity in list order, and entities whose id is
                                // null are left out.
                                bookingObject.relation?.vList?.ifEmpty { null }?.forEach { bonusId ->
                                    abo.vt?.tariffEntities?.get(bonusId)?.id?.first()?.let { bonusProvisions.add(it) }
                                }
                                // Origin and destination come from the relation, not from the
                                // departure and arrival indexes above; a missing relation or an
                                // out-of-range index leaves them null.
                                val originStation =
                                    bookingObject.relation
                                        ?.originStation
                                        ?.let { stopVal ->
                                            abo.vt?.tariffEntities?.getOrNull(stopVal)
                                                ?.let { TariffLocationDataModel(it) }
                                        }
                                val destinationStation =
                                    bookingObject.relation
                                        ?.destinationStation
                                        ?.let { stopVal ->
                                            abo.vt?.tariffEntities?.getOrNull(stopVal)
                                                ?.let { TariffLocationDataModel(it) }
                                        }
                                val price = bookingObject.price?.amount
                                val priceCurrency = bookingObject.price?.currency
                                // For shop content the product flag follows the content type and
                                // is true only for the PROD variant; otherwise the booking
                                // object's isProduct is used.
                                TariffProductDataModel(
                                    TicketingLibraryType.EOS,
                                    quantity = 1,
                                    name,
                                    trainId,
                                    departureTime,
                                    departureStation,
                                    comfort,
                                    arrivalStation,
                                    bonusProvisions,
                                    originStation,
                                    null,
                                    destinationStation,
                                    price ?: 0,
                                    priceCurrency,
                                    if (isShop) contentType == ContentType2.TARIFF_WITH_EOS_MOBILE_SHOP_PROD else bookingObject.isProduct,
                                    eosPath,
                                    identifier,
                                    svc
                                )
                            }
                    }
                }
            }
        return tbo ?: TariffProductDataModel(
            TicketingLibraryType.EOS,
            eosPath,
            identifier,
            svc
        )
    }

    /**
     * Child extractor passed to collectChildTariffs: the children of a group are its
     * bookingObjectGroups.
     */
    private object ChildTariffsFunction :
        (TariffBookingObjectGroup) -> List<TariffBookingObjectGroup> {
        override fun invoke(group: TariffBookingObjectGroup): List<TariffBookingObjectGroup> {
            return group.bookingObjectGroups
        }
    }

    /**
     * Each group in groups has clazz applied, and the children are appended to accumulator, which
     * is changed in place. The next level is the bookingObjectGroups of every accumulator entry,
     * and the call recurses on it with a fresh accumulator. Example: root has children A and B,
     * and A has child C; called with ([root], [root]), the first pass gives [root, A, B] and next
     * level [A, B, C]. The recursive pass collects only C and stops, so the result is [root, A, B,
     * C].
     */
    @JvmStatic
    fun collectChildTariffs(
        groups: List<TariffBookingObjectGroup>, accumulator: ArrayList<TariffBookingObjectGroup>,
        clazz: (TariffBookingObjectGroup) -> List<TariffBookingObjectGroup>
    ): List<TariffBookingObjectGroup> {
        for (p in groups) {
            accumulator.addAll(clazz(p))
        }

        // Recursion ends only on a level with no child groups, so the groups must form a finite
        // tree without cycles.
        return accumulator + if (accumulator.mapNotNull { g -> g.bookingObjectGroups.takeIf { it.isNotEmpty() } }
            .flatten().isEmpty()
        ) listOf() else collectChildTariffs(
            groups = accumulator.mapNotNull { g -> g.bookingObjectGroups.takeIf { it.isNotEmpty() } }
                .flatten(),
            accumulator = arrayListOf(),
            clazz
        )
    }
}
