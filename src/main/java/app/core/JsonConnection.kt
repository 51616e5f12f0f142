/*
 * Wraps a Gson JsonObject as a Connection, so any connection can be copied into JSON and read back
 * through the same interface. The copy constructor pulls each value from another Connection into
 * short keys, with sections and messages as arrays. Each getter reads its key back, parsing
 * objects through the shared Gson instance and falling back to defaults for some missing numbers.
 * Fare key and share URL are read from stored values or computed, and the fare key drives equality
 * and hashing.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.Stop
import de.talnolor.gson.JsonArray
import de.talnolor.gson.JsonObject

import app.core.JsonUtils.getIntProperty
import app.core.JsonUtils.getStringProperty
import kotlinx.serialization.json.Json

class JsonConnection : Connection {
    /**
     * The only state: getters read it each time and setTariff writes into it, so no value is
     * cached.
     */
    private val json: JsonObject

    private val gson = JsonConverters.gson

    /**
     * Wraps the object as is, without checking keys, so getters without a fallback (ecoValue,
     * sotAllowed, msg) need their keys present.
     */
    constructor(json: JsonObject) {
        this.json = json
    }

    /**
     * Keys pair with getters rather than with their names: depSt holds getToStop, arrSt holds
     * getFromStop and depDate holds getFares. The getters read them back the same way, so a copy
     * returns the source's values.
     */
    constructor(c: Connection) {
        json = JsonObject().apply {
            add("depSt", JsonStop(c.getToStop()).json)
            add("arrSt", JsonStop(c.getFromStop()).json)
            add("depDate", gson.toJsonTree(c.getFares(), CalendarTime::class.java))
            addProperty("dur", c.getDuration())
            addProperty("useableTime", c.getOccupancy())
            addProperty("dist", c.getDistance())
            addProperty("trCnt", c.getPriority())
            add("opDays", gson.toJsonTree(c.getOperationDays(), EntityKey::class.java))
            addProperty("ecoValue", c.getAlternativeInfo().getThreshold())

            // ecoRating, id and tariffData are written only when non-null, so their getters test
            // for presence before reading.
            if (c.getAlternativeInfo().getLimit() != null) {
                addProperty("ecoRating", c.getAlternativeInfo().getLimit())
            }

            if (c.getId() != null) {
                addProperty("id", c.getId())
            }

            add("gisType", gson.toJsonTree(c.getGisType(), TalnolorDataTypes.ConnectionGisType::class.java))
            addProperty("impAttrAvail", c.isPartial())
            JsonUtils.addStringProperty(this, "recKey", c.getReconstructionKey())
            addProperty("badElIdx", c.getChangeCount())
            add(
                "problemState",
                gson.toJsonTree(c.getProblemState(), TalnolorDataTypes.ProblemState::class.java)
            )
            add("altState", gson.toJsonTree(c.getAlternatives(), TalnolorDataTypes.Alternatives::class.java))
            add("chgRating", gson.toJsonTree(c.getChangeRating(), TalnolorDataTypes.ChangeRating::class.java))
            addProperty("hint", c.getScore())
            addProperty("sotAllowed", c.isSharable())
            // getFareKey and getShareUrl read these keys first and compute a checksum only when
            // they are absent.
            JsonUtils.addStringProperty(this, "checksum", c.getFareKey())
            JsonUtils.addStringProperty(this, "checksumAnyDay", c.getShareUrl())
            add("error", gson.toJsonTree(c.errorType, TalnolorDataTypes.ConnectionErrorType::class.java))
            add(
                "reservationState",
                gson.toJsonTree(c.getReservationState(), TalnolorDataTypes.ReservationState::class.java)
            )

            val tariffData = c.getTariff();
            if (tariffData != null) {
                addProperty("tariffData", Json.encodeToString(TariffData.serializer(), tariffData))
            }

            // Both arrays are always added, even when empty; getMessageCount relies on msg
            // existing.
            val jsArr = JsonArray()
            add("cs", jsArr)
            for (i in 0 until c.getSectionCount()) {
                // toJsonSection throws IllegalStateException for a section of an unhandled type,
                // which aborts the whole copy.
                jsArr.add(toJsonSection(c.getSection(i)).getJson())
            }

            val msg = JsonArray()
            add("msg", msg)
            for (i in 0 until c.getMessageCount()) {
                msg.add(gson.toJsonTree(c.getMessage(i), MessageEntry::class.java))
            }

        }
    }

    override fun getToStop(): Stop {
        return JsonStop(json.getAsJsonObject("depSt"))
    }

    override fun getFromStop(): Stop {
        return JsonStop(json.getAsJsonObject("arrSt"))
    }

    override fun getFares(): CalendarTime {
        return gson.fromJson(
            json["depDate"],
            CalendarTime::class.java
        )
    }

    override fun getDuration(): Int {
        // Missing numbers fall back: dur, useableTime and badElIdx to -1; dist, trCnt and hint to
        // 0.
        return json.getAsJsonPrimitive("dur")?.asInt ?: -1
    }

    override fun getOccupancy(): Int {
        return getIntProperty(json, "useableTime", -1)
    }

    override fun getDistance(): Int {
        return json.getAsJsonPrimitive("dist")?.asInt ?: 0
    }

    override fun getPriority(): Int {
        return json.getAsJsonPrimitive("trCnt")?.asInt ?: 0
    }

    override fun getOperationDays(): EntityKey {
        return gson.fromJson(
            json["opDays"],
            EntityKey::class.java
        )
    }

    override fun getAlternativeInfo(): LimitConfig {
        // ecoValue has no fallback, so it must be present; a missing ecoRating becomes a null
        // limit.
        val ratingThreshold = json.getAsJsonPrimitive("ecoValue").asDouble
        val limitToHide =
            if (json.has("ecoRating")) json.getAsJsonPrimitive("ecoRating").asInt else null

        return LimitConfig(limitToHide, ratingThreshold)
    }

    override fun getId(): String? {
        return if (json.has("id")) json.getAsJsonPrimitive("id").asString else null
    }

    override fun getGisType(): TalnolorDataTypes.ConnectionGisType {
        return gson.fromJson(
            json["gisType"],
            TalnolorDataTypes.ConnectionGisType::class.java
        )
    }

    override fun isPartial(): Boolean {
        return json.getAsJsonPrimitive("impAttrAvail")?.asBoolean ?: false
    }

    override fun getReconstructionKey(): String? {
        return getStringProperty(json, "recKey")
    }

    override fun getChangeCount(): Int {
        return json.getAsJsonPrimitive("badElIdx")?.asInt ?: -1
    }

    override fun getProblemState(): TalnolorDataTypes.ProblemState {
        return gson.fromJson(
            json["problemState"],
            TalnolorDataTypes.ProblemState::class.java
        )
    }

    override fun getAlternatives(): TalnolorDataTypes.Alternatives {
        return gson.fromJson(
            json["altState"],
            TalnolorDataTypes.Alternatives::class.java
        )
    }

    override fun getChangeRating(): TalnolorDataTypes.ChangeRating {
        return gson.fromJson(
            json["chgRating"],
            TalnolorDataTypes.ChangeRating::class.java
        )
    }

    override fun getScore(): Int {
        return json.getAsJsonPrimitive("hint")?.asInt ?: 0
    }

    override fun isSharable(): Boolean {
        // No fallback here, so the key must be present.
        return json.getAsJsonPrimitive("sotAllowed").asBoolean
    }

    override fun getFareKey(): String {
        // A stored checksum wins; otherwise one is computed from this connection with the NORMAL
        // type, while getShareUrl uses ANYDAY.
        val sharedFareKey = getStringProperty(json, "checksum")
        return sharedFareKey ?: ListIndexFinder.computeChecksum(
            this,
            TalnolorDataTypes.ConnectionChecksumType.NORMAL
        )
    }

    override fun getShareUrl(): String {
        val shareUrl = getStringProperty(json, "checksumAnyDay")
        return shareUrl ?: ListIndexFinder.computeChecksum(
            this,
            TalnolorDataTypes.ConnectionChecksumType.ANYDAY
        )
    }

    override fun getErrorType(): TalnolorDataTypes.ConnectionErrorType {
        val type: TalnolorDataTypes.ConnectionErrorType? = gson.fromJson(
            json["error"],
            TalnolorDataTypes.ConnectionErrorType::class.java
        )
        // A missing or null error entry yields OK.
        return type ?: TalnolorDataTypes.ConnectionErrorType.OK
    }

    override fun getReservationState(): TalnolorDataTypes.ReservationState {
        return gson.fromJson(
            json.get("reservationState"),
            TalnolorDataTypes.ReservationState::class.java
        )
    }

    override fun getTariff(): TariffData? {
        val tariff = json.get("tariffData")?.asString

        return if (tariff != null) {
            app.core.Json.decodeFromString(TariffData.serializer(), tariff)
        } else {
            null
        }
    }

    /**
     * A null tariff leaves any stored tariffData in place instead of removing it.
     */
    override fun setTariff(tariff: TariffData?) {
        if (tariff != null) {
            json.addProperty("tariffData", Json.encodeToString(TariffData.serializer(), tariff))
        }
    }

    override fun getRealtimeInfo(): TripInfoSource? {
        return null
    }

    override fun getSubscription(): TalnolorDataTypes.SubscriptionState {
        return TalnolorDataTypes.SubscriptionState.NO
    }

    override fun getSubscriptionInfo(): TalnolorDataTypes.SubscriptionState {
        return TalnolorDataTypes.SubscriptionState.NO
    }

    /**
     * Always false, so ConnectionViewModel reloads any JsonConnection online under the
     * TARIFF_SCREEN refresh mode.
     */
    override fun isBookable(): Boolean {
        return false
    }

    /**
     * Equality compares fare keys, stored or computed, and hashCode uses the same key, so equal
     * connections hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other !is Connection)
            return false

        val fareKey = getFareKey()
        return if (fareKey != null) {
            fareKey == other.fareKey
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return getFareKey().hashCode()
    }

    override fun toString(): String {
        return json.toString()
    }

    override fun getSectionCount(): Int {
        // Returns 0 when cs is missing.
        return json.getAsJsonArray("cs")?.size() ?: 0
    }

    /**
     * pos must be below getSectionCount. Each section class is tried in turn, and an
     * IllegalArgumentException from its constructor moves on to the next, so a journey section is
     * preferred over an individual one.
     */
    override fun getSection(pos: Int): JourneyStopItem? {
        val obj = json.getAsJsonArray("cs").get(pos).asJsonObject

        try {
            return JsonJourneyConSection(obj)
        } catch (e: IllegalArgumentException) {
            // not a journey section, try an individual one
        }

        try {
            return JsonIvConSection(obj)
        } catch (e: IllegalArgumentException) {
            // matches no known section type
        }

        // Reached only when the object matches neither section kind.
        return null
    }

    override fun getMessageCount(): Int {
        return json.getAsJsonArray("msg").size()
    }

    override fun getMessage(pos: Int): MessageEntry {
        return gson.fromJson(
            json.getAsJsonArray("msg")[pos],
            MessageEntry::class.java
        )
    }

    companion object {
        /**
         * Checks JourneyWithLegs before MapLocationItem2, so an item that is both becomes a
         * journey section.
         */
        fun toJsonSection(s: JourneyStopItem): JsonBackedLeg {
            if (s is JourneyWithLegs) {
                return JsonJourneyConSection(s)
            } else if (s is MapLocationItem2) {
                return JsonIvConSection(s)
            } else {
                throw IllegalStateException("Unknown JourneyStopItem subtype")
            }
        }
    }
}
