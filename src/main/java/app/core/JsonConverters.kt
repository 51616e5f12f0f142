/*
 * Converts the app's timetable model to and from JSON through one shared Gson instance, whose
 * custom adapters are registered in GsonInitializer. Each nested adapter class pairs a serializer
 * and a deserializer for one kind of value, and they call one another through the Gson contexts. A
 * restricted property list, for example, passes from WrappedListAdapter to WrappedTypeAdapter,
 * then to RestrictionAdapter, OperationDaysAdapter and DateAdapter. Deserializers build concrete
 * classes such as RestrictedProperty, BitfieldPeriod or OperationPeriod, while serializers accept
 * the registered type and reject other values through require. Top-level helpers turn strings into
 * JsonJourney, JsonStop, JsonConnection and kotlinx-decoded objects, and back.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes.LineStyle
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.JourneyHandle.Source
import de.talnolor.data.JourneyProperty
import de.talnolor.data.JourneyPropertyList
import de.talnolor.data.Location
import de.talnolor.data.Stop
import de.talnolor.gson.Gson
import de.talnolor.gson.GsonBuilder
import de.talnolor.gson.JsonArray
import de.talnolor.gson.JsonDeserializationContext
import de.talnolor.gson.JsonDeserializer
import de.talnolor.gson.JsonElement
import de.talnolor.gson.JsonObject
import de.talnolor.gson.JsonParser
import de.talnolor.gson.JsonPrimitive
import de.talnolor.gson.JsonSerializationContext
import de.talnolor.gson.JsonSerializer

import java.lang.reflect.Type

import kotlinx.serialization.json.Json

import org.joda.time.DateTime

/**
 * Holds the adapters and helpers as a singleton. Of the adapters, only WrappedTypeAdapter and
 * WrappedListAdapter keep state, the type passed to their constructor, so one instance of each can
 * serve the whole Gson.
 */
@Suppress("WeakerAccess", "unused")
object JsonConverters {

    /**
     * Maps a CalendarTime to a single JSON string and back.
     */
    class DateAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            // Only a JSON primitive is accepted; an object or array is rejected with a
            // RuntimeException before any parsing.
            if (jsonElement !is JsonPrimitive) {
                throw RuntimeException("Invalid JSON format for MyCalendar")
            }
            val referenceDate: DateTime = CalendarTime.REFERENCE_DATE
            // For a value to survive a round trip, CalendarTime.Parser must accept the text that
            // formatDateTime(true) produces in serialize below.
            return CalendarTime.Parser.parse(jsonElement.asString)
        }

        override fun serialize(
            entry: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            // require throws IllegalArgumentException for anything that is not a CalendarTime,
            // including null.
            require(entry is CalendarTime) { "Error while serializing MyCalendar." }
            return JsonPrimitive(entry.formatDateTime(true))
        }

    }

    /**
     * Handles one restricted property as an object with "item" and "restriction". wrappedType
     * decides which adapter reads and writes the item, so this one class serves the String,
     * EntityKey and ListEntry properties registered in GsonInitializer.
     */
    class WrappedTypeAdapter(wrappedType: Class<*>) :
        JsonSerializer<Any>, JsonDeserializer<Any> {

        /**
         * Exposed as a plain Java field, fixed at construction and read on every call.
         */
        @JvmField
        val wrappedType: Type = wrappedType

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            // The item is decoded through the context with wrappedType, so an EntityKey item goes
            // through OperationDaysAdapter and a ListEntry item through AttributeAdapter.
            val item = jsonDeserializationContext.deserialize<Any>(
                json.get("item"),
                wrappedType
            )
            // The restriction always goes through RestrictionAdapter, which yields an
            // OperationPeriod.
            val restriction = jsonDeserializationContext.deserialize<DayRangeProvider>(
                json.get("restriction"),
                DayRangeProvider::class.java
            )
            // Example: {"item":"abc","restriction":{"first":0,"last":3,"opDays":{...}}} with
            // wrappedType String gives RestrictedProperty("abc", OperationPeriod(0, 3, period)).
            return RestrictedProperty(item, restriction)
        }

        override fun serialize(
            property: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            // Serialization accepts any JourneyProperty, not only the RestrictedProperty that
            // deserialize builds.
            require(property is JourneyProperty<*>) { "Error while serializing JourneyProperty." }
            val json = JsonObject()
            // "restriction" is written before "item"; deserialize looks both up by key, so their
            // order in the object does not matter.
            json.add(
                "restriction",
                jsonSerializationContext.serialize(property.getRestriction(), DayRangeProvider::class.java)
            )
            json.add("item", jsonSerializationContext.serialize(property.getItem(), wrappedType))
            return json
        }

    }

    /**
     * Writes a property list as a JSON array and reads it back into a RestPropertyList.
     * elementType is the property type token, so each element is handed to the WrappedTypeAdapter
     * registered for that token.
     */
    class WrappedListAdapter(@JvmField val elementType: Type?) :
        JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            // An empty array yields an empty RestPropertyList. A non-array element makes
            // getAsJsonArray throw.
            val json = jsonElement.getAsJsonArray()
            val data = ArrayList<RestrictedProperty<*>>()
            val n = json.size()
            for (i in 0 until n) {
                // Elements are decoded in array order, so index i of the JSON array becomes index
                // i of the list.
                data.add(
                    jsonDeserializationContext.deserialize(json.get(i), elementType)
                )
            }
            return RestPropertyList<Any?>(data)
        }

        override fun serialize(
            list: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            // Only a JourneyPropertyList is accepted here, while the read side always returns a
            // RestPropertyList.
            require(list is JourneyPropertyList<*>) { "Error while serializing JourneyProperty." }
            val json = JsonArray()
            val n = list.size()
            // An empty list gives an empty array, which reads back as an empty RestPropertyList.
            for (i in 0 until n) {
                json.add(
                    jsonSerializationContext.serialize(list.get(i), elementType)
                )
            }
            return json
        }

    }

    /**
     * Maps an EntityKey to an object with "from", "to", "bits" and "desc", and reads it back as a
     * BitfieldPeriod.
     */
    class OperationDaysAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            // Both bounds go through DateAdapter by way of the CalendarTime registration.
            val from = jsonDeserializationContext.deserialize<CalendarTime>(
                json.get("from"), CalendarTime::class.java
            )
            val to = jsonDeserializationContext.deserialize<CalendarTime>(
                json.get("to"), CalendarTime::class.java
            )
            // "bits" and "desc" are optional: a missing key yields null through the safe call, and
            // that null is passed on to BitfieldPeriod.
            val periods = json.getAsJsonPrimitive("bits")?.asString
            val dayDigits = json.getAsJsonPrimitive("desc")?.asString

            return BitfieldPeriod(from, to, periods, dayDigits)
        }

        override fun serialize(
            operationDays: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(operationDays is EntityKey) { "Error while serializing MyCalendar." }
            val json = JsonObject()
            // Keys line up with deserialize: getStartStop goes to "from", getEndStop to "to",
            // getName to "bits" and getId to "desc". Renaming a key on one side only breaks
            // reading stored data.
            json.add("from", jsonSerializationContext.serialize(operationDays.getStartStop(), CalendarTime::class.java))
            json.add("to", jsonSerializationContext.serialize(operationDays.getEndStop(), CalendarTime::class.java))
            json.addProperty("bits", operationDays.getName())
            json.addProperty("desc", operationDays.getId())
            return json
        }

    }

    /**
     * Maps a DayRangeProvider to {"first","last","opDays"} and reads back an OperationPeriod.
     */
    class RestrictionAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            // "first" and "last" are required integers, and a missing key makes the read fail.
            // Example: {"first":2,"last":5,"opDays":{...}} gives OperationPeriod(2, 5, period),
            // where period comes from OperationDaysAdapter.
            val first = json.get("first").asInt
            val last = json.get("last").asInt
            val operationDays = jsonDeserializationContext.deserialize<EntityKey?>(
                json.get("opDays"), EntityKey::class.java
            )
            return OperationPeriod(first, last, operationDays)
        }

        override fun serialize(
            restriction: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(restriction is DayRangeProvider) { "Error while serializing Restriction." }
            val json = JsonObject()
            // startDayOffset and endDayOffset are written under "first" and "last", the names
            // deserialize reads.
            json.addProperty("first", restriction.startDayOffset)
            json.addProperty("last", restriction.endDayOffset)
            json.add("opDays", jsonSerializationContext.serialize(restriction.operationDays, EntityKey::class.java))
            return json
        }
    }

    /**
     * Reads a journey handle in two shapes, a bare string or an object, but always writes the
     * object shape. A handle stored as a string therefore becomes an object after one round trip.
     */
    class JourneyHandleAdapter : JsonSerializer<JourneyHandle>, JsonDeserializer<JourneyHandle> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): JourneyHandle {
            val handleData: JourneyHandleData
            if (jsonElement.isJsonPrimitive) {
                // handle stored as a plain string
                handleData = JourneyHandleData(jsonElement.getAsString())
            } else {
                // handle stored as an object
                val json = jsonElement.getAsJsonObject()
                // A missing "src" falls back to Source.UNKNOWN. A name that matches no constant
                // makes valueOf throw IllegalArgumentException.
                val srcName = JsonUtils.getStringProperty(json, "src")
                val src: Source =
                    if (srcName != null) Source.valueOf(srcName) else Source.UNKNOWN
                // The stop object is wrapped in JsonStop as it is; without a "stop" key the
                // reference stop is null.
                val stop = if (json.getAsJsonObject("stop") != null) JsonStop(
                    json.getAsJsonObject("stop")
                ) else null
                // The date is decoded through DateAdapter, and only when the key is present.
                val date = if (json.get("date") != null) jsonDeserializationContext.deserialize<CalendarTime>(
                    json.get("date"),
                    CalendarTime::class.java
                ) else null

                val data = json.getAsJsonPrimitive("data")?.asString
                handleData = JourneyHandleData(src, data, stop, date)
            }
            return handleData
        }

        override fun serialize(
            handle: JourneyHandle, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            val json = JsonObject()
            // "src" is written as the enum constant's name, which is the form valueOf expects on
            // read.
            json.addProperty("src", handle.getSource().name)
            json.addProperty("data", handle.getData())
            // Stop and date are optional: absent values are left out instead of being written as
            // null, matching the presence checks in deserialize.
            handle.getReferenceStop()?.let {
                json.add("stop", JsonStop(it).json)
            }
            handle.getReferenceDate()?.let {
                json.add("date", jsonSerializationContext.serialize(it, CalendarTime::class.java))
            }
            return json
        }


    }

    /**
     * Maps a MessageEntry to a flat object. Optional text fields reach the builder only when
     * present, but "prio", "global" and "color" are read without a check, so they must exist.
     */
    class MessageAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            val builder = MessageEntry.Builder()
            // Each optional key is checked before use; for a missing key the setter is not called
            // at all.
            if (json.getAsJsonPrimitive("type") != null) {
                builder.setIconName(json.getAsJsonPrimitive("type").asString)
            }
            if (json.getAsJsonPrimitive("head") != null) {
                builder.setHead(json.getAsJsonPrimitive("head").asString)
            }
            if (json.getAsJsonPrimitive("lead") != null) {
                builder.setLead(json.getAsJsonPrimitive("lead").asString)
            }
            if (json.getAsJsonPrimitive("text") != null) {
                builder.setText(json.getAsJsonPrimitive("text").asString)
            }
            if (json.getAsJsonPrimitive("id") != null) {
                builder.setMessageId(json.getAsJsonPrimitive("id").asString)
            }
            if (json.getAsJsonPrimitive("reference") != null) {
                builder.setReferenceName(json.getAsJsonPrimitive("reference").asString)
            }
            builder.setPriority(json.getAsJsonPrimitive("prio").asInt)
            // "urlTxt" is read only inside this branch and without a null check, so whenever "url"
            // is present "urlTxt" must be too. Both lists are handed to setUrls together.
            if (json.getAsJsonArray("url") != null) {
                val urls: MutableList<String> = ArrayList()
                var n = json.getAsJsonArray("url").size()
                for (i in 0 until n) {
                    urls.add(json.getAsJsonArray("url").get(i).asString)
                }
                val urlTxts: MutableList<String> = ArrayList()
                n = json.getAsJsonArray("urlTxt").size()
                for (i in 0 until n) {
                    urlTxts.add(json.getAsJsonArray("urlTxt").get(i).asString)
                }
                builder.setUrls(urls, urlTxts)
            }

            builder.setGlobal(json.getAsJsonPrimitive("global").asBoolean)
            builder.setColor(json.getAsJsonPrimitive("color").asInt)
            if (json.getAsJsonArray("tags") != null) {
                val jsonTags: JsonArray = json.getAsJsonArray("tags")
                val n = jsonTags.size()
                for (i in 0 until n) {
                    builder.addTag(jsonTags.get(i).asString)
                }
            }
            // "extContent" is a JSON string that holds separately encoded JSON, decoded with
            // kotlinx; an empty string yields null.
            if (json.getAsJsonPrimitive("extContent") != null) {
                val extContent = decodeExternalContent(
                    json.getAsJsonPrimitive("extContent").asString
                )
                builder.setExternalContent(extContent)
            }

            return builder.build()
        }

        override fun serialize(
            message: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement? {
            require(message is MessageEntry) { "Error while serializing Message." }
            // A hidden message serializes to null instead of an object.
            if (message.hidden) {
                return null
            }
            val json = JsonObject()
            // Key names written here must match the ones read in deserialize.
            json.addProperty("type", message.iconName)
            if (message.head != null) {
                json.addProperty("head", message.head)
            }
            if (message.lead != null) {
                json.addProperty("lead", message.lead)
            }
            if (message.text != null) {
                json.addProperty("text", message.text)
            }
            if (message.messageId != null) {
                json.addProperty("id", message.messageId)
            }
            if (message.referenceName != null) {
                json.addProperty("reference", message.referenceName)
            }
            json.addProperty("prio", message.priority)
            // Both arrays are sized by urlCount, so they always have equal length. With urlCount
            // 2, "url" and "urlTxt" each hold two entries, and index i of one pairs with index i
            // of the other.
            if (message.urlCount > 0) {
                val urls = JsonArray()
                for (i in 0 until message.urlCount) {
                    urls.add(JsonPrimitive(message.getUrl(i)))
                }
                json.add("url", urls)
                val urlTxts = JsonArray()
                for (i in 0 until message.urlCount) {
                    urlTxts.add(JsonPrimitive(message.getUrlText(i)))
                }
                json.add("urlTxt", urlTxts)
            }
            json.addProperty("global", message.isGlobal)
            json.addProperty("color", message.color)
            if (!message.tags.isEmpty()) {
                // Tags are written through the context by their runtime type, and only when there
                // is at least one; on read, a missing "tags" key adds no tags.
                val jsonTags = jsonSerializationContext.serialize(message.tags)
                json.add("tags", jsonTags)
            }
            if (message.externalContent != null) {
                // The external content is stored as a string inside this object rather than as a
                // nested object, which is why deserialize decodes it with decodeExternalContent.
                json.addProperty("extContent", externalContentToJson(message.externalContent))
            }
            return json
        }

    }

    /**
     * Reads a location in either of two forms: a legacy object whose "data" holds a string, or the
     * kotlinx serialization form. It always writes the kotlinx form.
     */
    class LocationAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            // The presence of "data" alone picks the legacy path; any other object is passed
            // whole, as text, to Location.deserialize.
            return if (json.has("data")) {
                val data: String = json.getAsJsonPrimitive("data").asString
                Location.legacyDeserialize(data)
            } else {
                Location.deserialize(json.toString())
            }
        }

        override fun serialize(location: Any?, type: Type,
                               jsonSerializationContext: JsonSerializationContext): JsonElement {
            require(location is Location) { "Error while serializing Location." }
            // Encodes with kotlinx serialization, then reparses the text into a Gson tree so it
            // can be embedded in the surrounding Gson output.
            return JsonParser().parse(Json.encodeToString(Location.serializer(), location))
        }
    }

    /**
     * Maps a ListEntry to {"text","id","prio"} and reads back a SimpleIdTextItem.
     */
    class AttributeAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            val text = json.getAsJsonPrimitive("text")?.asString
            val id = json.getAsJsonPrimitive("id")?.asString
            // A missing "prio" gives -1, and missing text or id become null. Example: {"id":"x"}
            // gives SimpleIdTextItem(-1, "x", null).
            var priority = -1
            if (json.getAsJsonPrimitive("prio") != null) {
                priority = json.getAsJsonPrimitive("prio").asInt
            }
            return SimpleIdTextItem(priority, id, text)
        }

        override fun serialize(
            attribute: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(attribute is ListEntry) { "Error while serializing Attribute." }
            val json = JsonObject()
            json.addProperty("text", attribute.text)
            json.addProperty("id", attribute.id)
            json.addProperty("prio", attribute.priority)
            return json
        }

    }

    /**
     * Delegates the whole journey to JsonJourney in both directions, so the JSON layout of a
     * journey is defined there, not in this adapter.
     */
    class JourneyAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            return JsonJourney(jsonElement.getAsJsonObject())
        }

        override fun serialize(
            journey: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(journey is Journey) { "Error while serializing Journey." }
            // A journey of any class is converted by building a JsonJourney from it and taking its
            // json tree.
            return JsonJourney(journey).json
        }
    }

    /**
     * Maps a JourneySource to {"shortWT","longWT","journeys"} and reads back a JourneyPage.
     */
    class JourneyFrequencyAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            // Both integers are required; "journeys" is optional, and a missing array gives an
            // empty list.
            val shortWt = json.getAsJsonPrimitive("shortWT").asInt
            val longWt = json.getAsJsonPrimitive("longWT").asInt
            val jsonJourneys = json.getAsJsonArray("journeys")
            val journeys = ArrayList<Journey>()
            if (jsonJourneys != null) {
                val n = jsonJourneys.size()
                for (i in 0 until n) {
                    // Each element goes through JourneyAdapter, so every journey read here is a
                    // JsonJourney.
                    val journey = jsonDeserializationContext.deserialize<Journey>(
                        jsonJourneys.get(i),
                        Journey::class.java
                    )
                    journeys.add(journey)
                }
            }
            return JourneyPage(journeys, shortWt, longWt)
        }

        override fun serialize(
            journeyFrequency: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(journeyFrequency is JourneySource) { "Error while serializing JourneyFrequency." }
            val json = JsonObject()
            // getJourneyCount is stored under "shortWT" and getSelectedPosition under "longWT". On
            // read, these two values become JourneyPage's second and third arguments, in that
            // order.
            json.addProperty("shortWT", journeyFrequency.getJourneyCount())
            json.addProperty("longWT", journeyFrequency.getSelectedPosition())
            val journeys = journeyFrequency.getJourneys()
            // A null or empty journey list leaves out the key, which the reader turns into an
            // empty list.
            if (journeys != null && journeys.size > 0) {
                val jsonJourneys = JsonArray()
                json.add("journeys", jsonJourneys)
                for (i in journeys.indices) {
                    jsonJourneys.add(
                        jsonSerializationContext.serialize(
                            journeys[i],
                            Journey::class.java
                        )
                    )
                }
            }
            return json
        }
    }

    /**
     * Maps Statistics to short keys and back; the four counts are required, while the texts and
     * icons are read through JsonUtils helpers.
     */
    class ProductStatisticsAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            // Each count must be present as a primitive, and a missing one makes the read fail.
            val journeyCount = json.getAsJsonPrimitive("jCnt").asInt
            val journeysOnTime = json.getAsJsonPrimitive("jOnt").asInt
            val journeysCancelled = json.getAsJsonPrimitive("jCncl").asInt
            val productsOnTime = json.getAsJsonPrimitive("pOnt").asInt

            // The key names here must match those written in serialize: "himText", "himIcon",
            // "rtText" and "rtIcon".
            val himText = JsonUtils.getStringProperty(json, "himText")
            val himIcon = JsonUtils.getStyledProductIcon(json, "himIcon")
            val rtText = JsonUtils.getStringProperty(json, "rtText")
            val rtIcon = JsonUtils.getStyledProductIcon(json, "rtIcon")

            return Statistics(
                journeyCount, journeysOnTime, journeysCancelled,
                productsOnTime, himText, rtText, himIcon, rtIcon
            )
        }

        override fun serialize(
            stats: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(stats is Statistics) { "Error while serializing ProductStatistics." }
            val json = JsonObject()
            json.addProperty("jCnt", stats.journeyCount)
            json.addProperty("jOnt", stats.journeysOnTime)
            json.addProperty("jCncl", stats.journeysCancelled)
            json.addProperty("pOnt", stats.productsOnTime)
            json.addProperty("himText", stats.himText)
            // Icons are written through the shared gson rather than the context, which still
            // reaches IconAdapter through its StyledProductIcon registration. This re-enters gson,
            // which is already built whenever this adapter is reached through it.
            json.add(
                "himIcon",
                JsonConverters.gson.toJsonTree(stats.himIcon, StyledProductIcon::class.java)
            )
            json.addProperty("rtText", stats.rtText)
            json.add(
                "rtIcon",
                JsonConverters.gson.toJsonTree(stats.rtIcon, StyledProductIcon::class.java)
            )

            return json
        }
    }

    /**
     * Maps a StyledProductIcon to short keys; the four integers default to 0 when absent.
     */
    class IconAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val json = jsonElement.getAsJsonObject()
            return StyledProductIcon(
                JsonUtils.getStringProperty(json, "res"),
                JsonUtils.getStringProperty(json, "bres"),
                JsonUtils.getIntProperty(json, "fg", 0),
                JsonUtils.getIntProperty(json, "bg", 0),
                JsonUtils.getIntProperty(json, "brd", 0),
                JsonUtils.getIntProperty(json, "z", 0),
                JsonUtils.getStringProperty(json, "sn"),
                JsonUtils.getStringProperty(json, "ln")
            )
        }

        override fun serialize(
            icon: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(icon is StyledProductIcon) { "Error while serializing Icon." }
            val json = JsonObject()
            // Serialize mirrors the constructor call in deserialize: the keys res, bres, fg, bg,
            // brd, z, sn and ln hold the constructor's first to eighth arguments.
            json.addProperty("res", icon.iconResource)
            json.addProperty("bres", icon.backgroundResource)
            json.addProperty("fg", icon.priority)
            json.addProperty("bg", icon.layer)
            json.addProperty("brd", icon.order)
            json.addProperty("z", icon.zIndex)
            json.addProperty("sn", icon.shortText)
            json.addProperty("ln", icon.longText)
            return json
        }
    }

    /**
     * Writes a TransportLine and reads back a PolylineStyle, reusing the "fg", "bg", "brd" and "z"
     * key names that IconAdapter also uses.
     */
    class IconStyleAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            val style = PolylineStyle()
            val json = jsonElement.getAsJsonObject()
            // On read, "fg", "bg", "brd" and "z" land in lineWidth, outlineWidth, color and
            // zIndex, each defaulting to 0.
            style.lineWidth = JsonUtils.getIntProperty(json, "fg", 0)
            style.outlineWidth = JsonUtils.getIntProperty(json, "bg", 0)
            style.color = JsonUtils.getIntProperty(json, "brd", 0)
            style.zIndex = JsonUtils.getIntProperty(json, "z", 0)
            // lineStyle is set only when "lsty" is present, and a name matching no constant makes
            // valueOf throw.
            JsonUtils.getStringProperty(json, "lsty")?.let {
                style.lineStyle = LineStyle.valueOf(it)
            }

            // "sico" and "eico" are read as icons, mirroring the operator and direction that
            // serialize writes through gson.
            style.outlineStyle = JsonUtils.getStyledProductIcon(json, "sico")
            style.fillStyle = JsonUtils.getStyledProductIcon(json, "eico")
            style.visible = JsonUtils.getBooleanProperty(json, "fallback")
            return style
        }

        override fun serialize(
            style: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(style is TransportLine) { "Error while serializing Icon." }
            val json = JsonObject()
            json.addProperty("fg", style.priority)
            json.addProperty("bg", style.layer)
            json.addProperty("brd", style.order)
            json.addProperty("z", style.zIndex)
            json.addProperty("lsty", style.lineStyle?.name)
            json.add("sico", gson.toJsonTree(style.operator, StyledProductIcon::class.java))
            json.add("eico", gson.toJsonTree(style.direction, StyledProductIcon::class.java))
            // "fallback" is written only as true, for a cancelled line; an uncancelled line leaves
            // out the key.
            if (style.isCancelled) {
                json.addProperty("fallback", true)
            }
            return json
        }
    }

    /**
     * Reads an operator either from an object with "name" and "url" or from a bare string taken as
     * the name, and always writes the object shape.
     */
    class OperatorAdapter : JsonSerializer<Any>, JsonDeserializer<Any> {

        override fun deserialize(
            jsonElement: JsonElement, type: Type,
            jsonDeserializationContext: JsonDeserializationContext
        ): Any? {
            if (jsonElement is JsonObject) {
                return Operator(
                    JsonUtils.getStringProperty(jsonElement, "name"),
                    JsonUtils.getStringProperty(jsonElement, "url")
                )
            } else if (jsonElement is JsonPrimitive) {
                // Example: "Foo" gives Operator("Foo", null). Any other kind of element, such as
                // an array, gives null.
                return Operator(jsonElement.getAsString(), null)
            }

            return null
        }

        override fun serialize(
            operator: Any?, type: Type,
            jsonSerializationContext: JsonSerializationContext
        ): JsonElement {
            require(operator is Operator) { "Error while serializing Operator." }
            val json = JsonObject()
            json.addProperty("url", operator.url)
            json.addProperty("name", operator.name)
            return json
        }

    }

    /**
     * Null or empty input gives null, which mirrors externalContentToJson writing an empty string
     * for null.
     */
    @JvmStatic
    fun decodeExternalContent(externalContentString: String?): ExternalContent? {
        return if (externalContentString != null && externalContentString.isNotEmpty()) {
            Json.decodeFromString(ExternalContent.serializer(), externalContentString)
        } else null
    }

    /**
     * The text must parse to a JSON object, or asJsonObject throws.
     */
    @JvmStatic
    fun parseJourney(journeyStr: String?): JsonJourney {
        return JsonJourney(
            JsonParser().parse(journeyStr).asJsonObject
        )
    }

    /**
     * Works like parseJourney but wraps the parsed object in a JsonStop.
     */
    @JvmStatic
    fun parseStop(stopStr: String?): JsonStop {
        return JsonStop(
            JsonParser().parse(stopStr).asJsonObject
        )
    }

    /**
     * Uses app.core.Json, named with its full package so that it is not the kotlinx Json imported
     * by this file. Null or empty input gives null.
     */
    @JvmStatic
    fun decodeTariffData(tariffDataString: String?): TariffData? {
        return if (tariffDataString != null && tariffDataString.isNotEmpty()) {
            app.core.Json.decodeFromString(TariffData.serializer(), tariffDataString)
        } else null
    }

    /**
     * Wraps JSON object text in a JsonConnection; text that is not an object throws.
     */
    @JvmStatic
    fun parseJsonObject(connectionAttrs: String?): JsonConnection {
        return JsonConnection(
            JsonParser().parse(connectionAttrs).asJsonObject
        )
    }

    /**
     * Returns the text given by JsonJourney's toString; parseJourney is the matching reader.
     */
    @JvmStatic
    fun journeyToJson(journey: Journey): String {
        return JsonJourney(journey).toString()
    }

    @JvmStatic
    fun stopToJson(stop: Stop?): String {
        return JsonStop(stop).toString()
    }

    /**
     * Null gives an empty string, which decodeExternalContent maps back to null.
     */
    @JvmStatic
    fun externalContentToJson(externalContent: ExternalContent?): String {
        if (externalContent != null) {
            return Json.encodeToString(ExternalContent.serializer(), externalContent)
        }
        return ""
    }

    /**
     * Builds the shared Gson with every adapter, written as a function object so it can be passed
     * straight to lazy.
     */
    object GsonInitializer : () -> Gson {
        override fun invoke(): Gson {
            val gsonBuilder = GsonBuilder()
            // Each adapter is registered under the declared type the model uses, so it applies
            // wherever a field or call names that type.
            gsonBuilder.registerTypeAdapter(CalendarTime::class.java, DateAdapter())
            gsonBuilder.registerTypeAdapter(EntityKey::class.java, OperationDaysAdapter())
            gsonBuilder.registerTypeAdapter(DayRangeProvider::class.java, RestrictionAdapter())
            gsonBuilder.registerTypeAdapter(JourneyHandle::class.java, JourneyHandleAdapter())
            gsonBuilder.registerTypeAdapter(Location::class.java, LocationAdapter())
            gsonBuilder.registerTypeAdapter(MessageEntry::class.java, MessageAdapter())
            gsonBuilder.registerTypeAdapter(ListEntry::class.java, AttributeAdapter())
            gsonBuilder.registerTypeAdapter(Journey::class.java, JourneyAdapter())
            gsonBuilder.registerTypeAdapter(JourneySource::class.java, JourneyFrequencyAdapter())
            gsonBuilder.registerTypeAdapter(Statistics::class.java, ProductStatisticsAdapter())
            gsonBuilder.registerTypeAdapter(StyledProductIcon::class.java, IconAdapter())
            gsonBuilder.registerTypeAdapter(TransportLine::class.java, IconStyleAdapter())
            gsonBuilder.registerTypeAdapter(Operator::class.java, OperatorAdapter())

            // Generic property types are registered through type tokens, which carry their type
            // arguments. Each list adapter is given the property token registered just before it,
            // so its elements resolve to the matching WrappedTypeAdapter.
            val stringPropertyType: Type = JourneyStringPropertyType().type
            gsonBuilder.registerTypeAdapter(
                stringPropertyType,
                WrappedTypeAdapter(String::class.java)
            )
            gsonBuilder.registerTypeAdapter(
                JourneyPropertyListTypeToken().type,
                WrappedListAdapter(stringPropertyType)
            )
            // The same pairing for EntityKey properties, whose items go through
            // OperationDaysAdapter.
            val operationDaysPropertyType: Type = JourneyPropertyToken().type
            gsonBuilder.registerTypeAdapter(
                operationDaysPropertyType,
                WrappedTypeAdapter(EntityKey::class.java)
            )
            gsonBuilder.registerTypeAdapter(
                EntityKeyListToken().type,
                WrappedListAdapter(operationDaysPropertyType)
            )

            // The same pairing for ListEntry properties, whose items go through AttributeAdapter.
            val attributePropertyType: Type = JourneyPropertyToken2().type
            gsonBuilder.registerTypeAdapter(
                attributePropertyType,
                WrappedTypeAdapter(ListEntry::class.java)
            )
            gsonBuilder.registerTypeAdapter(
                JourneyPropertyListToken().type,
                WrappedListAdapter(attributePropertyType)
            )

            return gsonBuilder.create()
        }
    }


    /**
     * Kotlin's lazy with no mode given is synchronized, so the Gson is built once, on the first
     * read of gson, even when threads read it at the same time.
     */
    @JvmField
    val gsonLazy = lazy(GsonInitializer)

    /**
     * JvmStatic gives Java callers a static getter, and every read returns the same instance.
     */
    @JvmStatic
    val gson: Gson
        get() = gsonLazy.value
}
