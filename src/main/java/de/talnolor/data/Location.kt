/*
 * Defines the location record that moves between the map, search and history features, along with
 * a builder and two text formats for storing it. A Location is an immutable serializable data
 * class, and its equality depends only on a derived history key, not on every field.
 * LocationBuilder copies a Location into mutable fields, lets callers change some of them, and
 * then rebuilds through the primary constructor. The companion turns a stored string back into a
 * Location: JSON strings go to kotlinx.serialization, and other strings go to a positional parser
 * for the older "§"-separated format. serialize always writes JSON, so old-format strings are
 * converted the next time they are saved.
 */
package de.talnolor.data

import android.util.Log
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode
import de.talnolor.gson.JsonParser
import de.talnolor.utils.ByteArrayTools
import app.core.DataGrid
import app.core.ExternalContent
import app.core.FloorInfo
import app.core.GenericProduct
import app.core.InfoText
import app.core.JsonConverters
import app.core.JsonProduct
import app.core.LocationContentStyle
import app.core.MessageEntry
import app.core.MessageList
import app.core.StyledProductIcon
import app.core.TariffData
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

/**
 * Most defaults apply only when a caller leaves an argument out. isUpToDate is the exception among
 * derived defaults: it is computed from type at construction, so Location(type = TYP_ADRESSE)
 * starts as up to date but Location(type = TYP_STATION) does not.
 */
@Serializable
data class Location @JvmOverloads constructor(
    val name: String = "",
    val type: Int = 0,
    val geoPoint: GeoPoint? = null,
    val altitude: Int = 99999999,
    val stationNumber: Int = 0,
    val provider: String? = null,
    val distance: Int = 0,
    val remoteId: String? = null,
    val isToRefine: Boolean = false,
    val icon: StyledProductIcon? = null,
    val iconResource: String? = null,
    val productMask: Int = 0,
    val wasCurrentPosition: Boolean = false,
    val accuracyInMeters: Int? = null,
    val infotexts: List<InfoText> = emptyList(),
    val interAppUrl: String? = null,
    val websiteURL: String? = null,
    val dataGrids: List<DataGrid> = emptyList(),
    val messages: List<MessageEntry>? = null,
    val mainMast: Location? = null,
    val isMapSelectable: Boolean = true,
    val tariff: TariffData? = null,
    val extCont: ExternalContent? = null,
    val description: String? = null,
    val contentStyle: LocationContentStyle? = null,
    val mapDisplayMode: LocationMapDisplayMode? = null,
    val mapMarkerContentStyleTemplateId: String? = null,
    val isFavorable: Boolean = true,
    val isUpToDate: Boolean = type == TYP_ADRESSE || type == TYP_COORDINATE,
    val products: List<GenericProduct> = emptyList(),
    val childLocations: List<Location> = emptyList(),
    val floorInfo: FloorInfo? = null,
    val externalObjectId: String? = null,
    val externalReferenceId: String? = null,
    val poiCategory: String? = null
) : MessageList {
    /**
     * This is computed once from externalReferenceId when the object is built. copy() recomputes
     * it because copy goes through the primary constructor.
     */
    val isExternal: Boolean = externalReferenceId != null

    /**
     * Two locations count as equal when their historyKey matches, even if coordinates, ids or
     * products differ. Sets and maps built from locations therefore merge such entries, and
     * hashCode is kept consistent with this.
     */
    override fun equals(other: Any?) = other is Location && other.historyKey == historyKey

    override fun hashCode() = historyKey.hashCode()

    override fun toString() = name

    /**
     * getOrNull returns null for any negative or out-of-range index, and also when messages itself
     * is null.
     */
    override fun getMessage(item: Int): MessageEntry? = messages?.getOrNull(item)

    override fun getMessageCount() = messages?.size ?: 0

    /**
     * Every current-position location shares the single key "CUR_POS" whatever its name. Other
     * types join name, type number and description directly, so name "Hbf", type 1 and no
     * description give "Hbf1".
     */
    val historyKey get() = if (type == TYP_CURRENT_POS) "CUR_POS" else name + type + (description ?: "")

    /**
     * An explicit iconResource wins over the icon's own resource, and the result is null when
     * neither is set.
     */
    val iconName get() = iconResource ?: icon?.iconResource

    /**
     * Callers can use this to work with a stop's parent when one is set, without checking for null
     * themselves.
     */
    val mainMastOrThis get() = mainMast ?: this

    /**
     * Types without a case here (undefined, dummy, hailing point, MCP) fall through to the generic
     * "location".
     */
    val typeAsNameString: String
        get() = when (type) {
            TYP_STATION -> "station"
            TYP_ADRESSE -> "address"
            TYP_POI -> "poi"
            TYP_COORDINATE -> "coordinate"
            TYP_CURRENT_POS -> "currentpos"
            TYP_CONTACT -> "contact"
            TYP_INDOOR -> "indoor"
            else -> "location"
        }

    /**
     * Locations without an icon are placed at layer 0.
     */
    val zIndex get() = icon?.zIndex ?: 0

    /**
     * Builds an identity string from type, name, station number and coordinates, or returns null
     * when there is too little to tell the location apart.
     */
    fun createKey(): String? {
        if (name.isEmpty()) return null
        // A key needs at least a station number or a position, otherwise any two locations with
        // the same name would collide.
        if (stationNumber == 0 && geoPoint == null) return null
        var key = "$type|$name"
        if (stationNumber != 0) {
            key += "|$stationNumber"
        }
        if (geoPoint != null) {
            // Longitude comes before latitude, so type 1, name "Hbf", station 8000 and latitudeE6
            // 50940000 / longitudeE6 6960000 give "1|Hbf|8000|6960000,50940000".
            key += "|${geoPoint.longitudeE6},${geoPoint.latitudeE6}"
        }
        return key
    }

    /**
     * True if any attached data grid has type code "OH"; false for an empty list.
     */
    fun hasOpeningHours() = dataGrids.any { it.type == "OH" }

    fun hasServiceInformation() = dataGrids.any { it.type == "S" }

    /**
     * Throws IllegalStateException with the location name in the message when no position is set.
     */
    fun requireGeoPoint() = checkNotNull(geoPoint) { "Location $name has undefined position." }

    /**
     * Writes the location as JSON using the default Json configuration; deserialize reads this
     * back because the output starts with "{".
     */
    @JvmOverloads
    fun serialize(ignoreProducts: Boolean = false): String {
        // Copies only when products would actually be removed, so the receiver itself is encoded
        // when there is nothing to strip.
        val clone = if (ignoreProducts && products.isNotEmpty()) {
            copy(products = emptyList())
        } else {
            this
        }
        return Json.encodeToString(serializer(), clone)
    }

    /**
     * Tri-state result: null means the display mode is unset or has no explicit expanded/collapsed
     * value, leaving the choice to the caller.
     */
    fun shouldExpand(): Boolean? = when (mapDisplayMode) {
        LocationMapDisplayMode.EXPANDED -> true
        LocationMapDisplayMode.COLLAPSED -> false
        else -> null
    }

    /**
     * Mutable counterpart of Location. Every constructor ends in the copying constructor below, so
     * the field initializers here are always overwritten by values from a Location. For example, a
     * new builder starts with altitude 99999999 and mapSelectable true, not 0 and false.
     */
    class LocationBuilder {
        @JvmField
        var name = ""
        @JvmField
        var type = TYP_UNDEFINED
        @JvmField
        var geoPoint: GeoPoint? = null
        @JvmField
        var altitude = 0
        @JvmField
        var stationNumber = 0
        @JvmField
        var provider: String? = null
        @JvmField
        var distance = 0
        @JvmField
        var remoteId: String? = null
        @JvmField
        var toRefine = false
        @JvmField
        var icon: StyledProductIcon? = null
        @JvmField
        var iconResource: String? = null
        @JvmField
        var productMask = 0
        @JvmField
        var wasCurrentPosition = false
        @JvmField
        var accuracyInMeters: Int? = null
        @JvmField
        var infotexts: List<InfoText> = emptyList()
        @JvmField
        var interAppUrl: String? = null
        @JvmField
        var websiteURL: String? = null
        @JvmField
        var dataGrids: List<DataGrid> = emptyList()
        @JvmField
        var messages: List<MessageEntry>? = null
        @JvmField
        var mainMast: Location? = null
        @JvmField
        var mapSelectable = false
        @JvmField
        var tariff: TariffData? = null
        @JvmField
        var extCont: ExternalContent? = null
        @JvmField
        var description: String? = null
        @JvmField
        var contentStyle: LocationContentStyle? = null
        @JvmField
        var mapDisplayMode: LocationMapDisplayMode? = null
        @JvmField
        var mapMarkerContentStyleTemplateId: String? = null
        @JvmField
        var favorable = false
        /**
         * Copied once from the source Location and never recalculated. Changing type later, for
         * example with withCurrentPosition, leaves this value as it was.
         */
        @JvmField
        var upToDate = false
        @JvmField
        var products: List<GenericProduct> = emptyList()
        @JvmField
        var childLocations: List<Location> = emptyList()
        @JvmField
        var floorInfo: FloorInfo? = null
        @JvmField
        var externalObjectId: String? = null
        @JvmField
        var externalReferenceId: String? = null
        @JvmField
        var poiCategory: String? = null

        /**
         * Shallow copy: lists, mainMast and other object fields are shared with the source
         * Location, not duplicated.
         */
        constructor(location: Location) {
            this.name = location.name
            this.type = location.type
            this.geoPoint = location.geoPoint
            this.altitude = location.altitude
            this.stationNumber = location.stationNumber
            this.provider = location.provider
            this.distance = location.distance
            this.remoteId = location.remoteId
            this.toRefine = location.isToRefine
            this.icon = location.icon
            this.iconResource = location.iconResource
            this.productMask = location.productMask
            this.wasCurrentPosition = location.wasCurrentPosition
            this.accuracyInMeters = location.accuracyInMeters
            this.infotexts = location.infotexts
            this.interAppUrl = location.interAppUrl
            this.websiteURL = location.websiteURL
            this.dataGrids = location.dataGrids
            this.messages = location.messages
            this.mainMast = location.mainMast
            this.mapSelectable = location.isMapSelectable
            this.tariff = location.tariff
            this.extCont = location.extCont
            this.description = location.description
            this.contentStyle = location.contentStyle
            this.mapDisplayMode = location.mapDisplayMode
            this.mapMarkerContentStyleTemplateId = location.mapMarkerContentStyleTemplateId
            this.favorable = location.isFavorable
            this.upToDate = location.isUpToDate
            this.products = location.products
            this.childLocations = location.childLocations
            this.floorInfo = location.floorInfo
            this.externalObjectId = location.externalObjectId
            this.externalReferenceId = location.externalReferenceId
            this.poiCategory = location.poiCategory
        }

        /**
         * Starts from all Location defaults, so type is TYP_UNDEFINED and isUpToDate is false.
         */
        constructor() : this(Location())

        /**
         * Going through Location(name, type) means upToDate follows that type's default, so an
         * address or coordinate builder starts with upToDate true.
         */
        @JvmOverloads
        constructor(name: String, type: Int = TYP_UNDEFINED) : this(Location(name, type))

        /**
         * The arguments are named to match GeoPoint's latitude-first order, so callers should also
         * pass them by name.
         */
        fun withGeoPoint(latitudeE6: Int, longitudeE6: Int) = apply {
            this.geoPoint = GeoPoint(latitudeE6, longitudeE6)
        }

        fun withCurrentPosition() = apply {
            this.type = TYP_CURRENT_POS
        }

        fun withIconResource(iconResource: String?) = apply {
            this.iconResource = iconResource
        }

        fun withName(name: String) = apply {
            this.name = name
        }

        fun withToRefine(toRefine: Boolean) = apply {
            this.toRefine = toRefine
        }

        /**
         * From here on the setters return Unit rather than the builder, so only the earlier with*
         * methods can be chained.
         */
        fun withInterAppUrl(interAppUrl: String) {
            this.interAppUrl = interAppUrl
        }

        fun withMapMarkerContentStyleTemplateId(mapMarkerContentStyleTemplateId: String) {
            this.mapMarkerContentStyleTemplateId = mapMarkerContentStyleTemplateId
        }

        fun withPoiCategory(poiCategory: String?) {
            this.poiCategory = poiCategory
        }

        fun withProvider(provider: String) {
            this.provider = provider
        }

        fun withRemoteId(remoteId: String?) {
            this.remoteId = remoteId
        }

        fun withInfotexts(infotexts: ArrayList<InfoText>) {
            this.infotexts = infotexts
        }

        fun withMessages(messages: ArrayList<MessageEntry>) {
            this.messages = messages
        }

        fun withProducts(products: ArrayList<GenericProduct>) {
            this.products = products
        }

        fun withIcon(icon: StyledProductIcon?) {
            this.icon = icon
        }

        fun withDataGrids(dataGrids: ArrayList<DataGrid>) {
            this.dataGrids = dataGrids
        }

        fun withMainMast(mainMast: Location) {
            this.mainMast = mainMast
        }

        fun withExternalObjectId(externalObjectId: String?) {
            this.externalObjectId = externalObjectId
        }

        fun withTariff(tariff: TariffData?) {
            this.tariff = tariff
        }

        fun withExtCont(extCont: ExternalContent?) {
            this.extCont = extCont
        }

        fun withDescription(description: String?) {
            this.description = description
        }

        fun withContentStyle(contentStyle: LocationContentStyle?) {
            this.contentStyle = contentStyle
        }

        fun withMapDisplayMode(mapDisplayMode: LocationMapDisplayMode) {
            this.mapDisplayMode = mapDisplayMode
        }

        fun withFavorable(favorable: Boolean) {
            this.favorable = favorable
        }

        fun withChildLocations(childLocations: ArrayList<Location>) {
            this.childLocations = childLocations
        }

        fun withFloorInfo(floorInfo: FloorInfo) {
            this.floorInfo = floorInfo
        }

        /**
         * Goes through the primary constructor, so isExternal is derived from externalReferenceId
         * here. The builder has no setter for that field, so it keeps whatever the source Location
         * had.
         */
        fun build(): Location {
            return Location(
                name = name,
                type = type,
                geoPoint = geoPoint,
                altitude = altitude,
                stationNumber = stationNumber,
                provider = provider,
                distance = distance,
                remoteId = remoteId,
                isToRefine = toRefine,
                icon = icon,
                iconResource = iconResource,
                productMask = productMask,
                wasCurrentPosition = wasCurrentPosition,
                accuracyInMeters = accuracyInMeters,
                infotexts = infotexts,
                interAppUrl = interAppUrl,
                websiteURL = websiteURL,
                dataGrids = dataGrids,
                messages = messages,
                mainMast = mainMast,
                isMapSelectable = mapSelectable,
                tariff = tariff,
                extCont = extCont,
                description = description,
                contentStyle = contentStyle,
                mapDisplayMode = mapDisplayMode,
                mapMarkerContentStyleTemplateId = mapMarkerContentStyleTemplateId,
                isFavorable = favorable,
                isUpToDate = upToDate,
                products = products,
                childLocations = childLocations,
                floorInfo = floorInfo,
                externalObjectId = externalObjectId,
                externalReferenceId = externalReferenceId,
                poiCategory = poiCategory
            )
        }
    }

    /**
     * These type numbers are embedded in historyKey, createKey and the legacy format, so changing
     * one would change stored keys and how saved strings are read.
     */
    companion object {
        const val TYP_UNDEFINED = 0
        const val TYP_STATION = 1
        const val TYP_ADRESSE = 2
        const val TYP_POI = 3
        const val TYP_COORDINATE = 4
        const val TYP_CURRENT_POS = 98
        const val TYP_DUMMY = 99
        const val TYP_CONTACT = 101
        const val TYP_HAILING_POINT = 8
        const val TYP_MCP = 9
        const val TYP_INDOOR = 102

        @JvmStatic
        fun deserialize(enc: String?): Location? {
            // A null input gives null, while malformed JSON throws from decodeFromString instead
            // of returning null.
            if (enc == null) return null
            // JSON output from serialize always starts with "{", so any other string is treated as
            // the positional legacy format.
            return if (enc.startsWith("{")) {
                Json.decodeFromString(serializer(), enc)
            } else {
                legacyDeserialize(enc)
            }
        }

        // Parses the older "§"-separated location format
        @JvmStatic
        fun legacyDeserialize(locData: String): Location {
            // Each position in the split array holds one field. Text fields use "null" to mark
            // absence and numeric fields use an empty string.
            val splitted = ByteArrayTools.toArray(locData, "§")
            // The builder begins with Location defaults, so fields missing from short inputs keep
            // them, for example favorable stays true.
            val builder = LocationBuilder()
            splitted.applyIfPresent(0, "null") { builder.withRemoteId(it) }
            // A non-numeric type, lat, lng, product mask or station number throws
            // NumberFormatException out of this method.
            splitted.applyIfPresent(1, "") { builder.type = it.toInt() }
            var lat = 0
            var lng = 0
            splitted.applyIfPresent(2, "") { lat = it.toInt() }
            splitted.applyIfPresent(3, "") { lng = it.toInt() }
            // Both coordinates at zero counts as "no position". For example,
            // "R1§1§50940000§6960000§Hbf" yields remote id R1, type station, a position and name
            // Hbf, while "R1§1§0§0§Hbf" yields no position.
            if (lat != 0 || lng != 0) {
                builder.withGeoPoint(longitudeE6 = lng, latitudeE6 = lat)
            }
            splitted.applyIfPresent(4, "") { builder.withName(it) }
            splitted.applyIfPresent(5, "") { builder.productMask = it.toInt() }
            // Only the exact string "1" means true; anything else, including "true", gives false.
            splitted.applyIfPresent(6, "") { builder.withToRefine("1" == it) }
            splitted.applyIfPresent(14, "") { builder.withContentStyle(LocationContentStyle.parse(it)) }
            splitted.applyIfPresent(7, "") {
                // Content that fails to decode is dropped quietly and leaves extCont null, whereas
                // a failure in tariff or main mast decoding propagates.
                runCatching { builder.withExtCont(JsonConverters.decodeExternalContent(it)) }
            }
            splitted.applyIfPresent(8, "null") { builder.withPoiCategory(it) }
            splitted.applyIfPresent(9, "null") { builder.withIconResource(it) }
            splitted.applyIfPresent(10, "") { builder.withProducts(parseProducts(it)) }
            splitted.applyIfPresent(11, "null") { builder.withExternalObjectId(it) }
            splitted.applyIfPresent(12, "null") { builder.withDescription(it) }
            splitted.applyIfPresent(13, "") { builder.stationNumber = it.toInt() }
            splitted.applyIfPresent(15, "null") { builder.withTariff(JsonConverters.decodeTariffData(it)) }
            // The main mast is stored as a nested JSON Location, and a JSON null there decodes to
            // null and leaves mainMast unset.
            splitted.applyIfPresent(16, "") { mast -> Json.decodeFromString(serializer().nullable, mast)?.let { builder.withMainMast(it) } }
            splitted.applyIfPresent(17, "null") { builder.withMapMarkerContentStyleTemplateId(it) }
            splitted.applyIfPresent(18, "") { builder.withFavorable("1" == it) }
            // upToDate was fixed when the builder was created from type TYP_UNDEFINED, so a
            // legacy-decoded address gets isUpToDate false, unlike a Location constructed directly
            // with that type.
            return builder.build()
        }

        /**
         * Runs apply only when the array reaches index and the value there is not the absent
         * marker, which lets older, shorter strings decode with defaults.
         */
        private fun Array<String>.applyIfPresent(index: Int, absentMarker: String, apply: (String) -> Unit) {
            if (this.size > index && this[index] != absentMarker) {
                apply(this[index])
            }
        }

        /**
         * Reads a JSON array of product objects and wraps each one as a GenericProduct.
         */
        private fun parseProducts(s: String): ArrayList<GenericProduct> {
            return try {
                val array = JsonParser().parse(s).asJsonArray
                val size = array.size()
                val list = ArrayList<GenericProduct>(size)
                for (i in 0 until size) {
                    val product = JsonProduct(array.get(i).asJsonObject)
                    list.add(GenericProduct(product))
                }
                list
            } catch (e: Exception) {
                Log.e("Location", "Error creating Products from JSON!", e)
                ArrayList()
            }
        }

    }
}
