/*
 * Carries a value across a Parcel as a JSON string, whatever produced it. Before parceling, the
 * payload holds the live object together with either a Gson instance or a KSerializer.
 * writeToParcel encodes it to a string, and CREATOR always reads it back as a FromBundle holding
 * only that string. The unwrap methods then return a stored object as it is, or decode the string
 * with the serializer the caller passes in.
 */
package de.talnolor.utils

import android.os.Parcel
import android.os.Parcelable
import de.talnolor.gson.Gson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Parcel wrapper for providing JSON responses.
 *
 * @param content The payload that stores the information needed to construct the JSON.
 */
class JsonParcel(val content: Payload) : Parcelable {

    sealed class Payload {
        class FromGsonable(val data: Any?, val serializer: Gson) : Payload()
        class FromSerializableX<T>(val data: T?, val serializer: KSerializer<T>) : Payload() {
            fun toJson(): String? = if (data != null) Json.encodeToString(serializer, data) else null
        }
        class FromBundle(val json: String?) : Payload()
    }

    /**
     * Only a parceled FromBundle is decoded; for in-memory payloads the gson argument is ignored.
     */
    inline fun <reified T> unwrap(gson: Gson): T? = when (content) {
        is Payload.FromGsonable -> content.data as T?
        is Payload.FromSerializableX<*> -> content.data as T?
        is Payload.FromBundle -> gson.fromJson(content.json, T::class.java)
    }

    inline fun <reified T> unwrap(deserializer: KSerializer<T>): T? = when (content) {
        is Payload.FromGsonable -> content.data as T?
        is Payload.FromSerializableX<*> -> content.data as T?
        is Payload.FromBundle -> content.json?.let { json -> Json.decodeFromString(deserializer, json) }
    }

    /**
     * A FromSerializableX with null data writes a null string, which reads back as
     * FromBundle(null) and unwraps to null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) =  when (val payload = content) {
        is Payload.FromGsonable -> dest.writeString(payload.serializer.toJson(payload.data))
        is Payload.FromSerializableX<*> -> dest.writeString(payload.toJson())
        is Payload.FromBundle -> dest.writeString(payload.json)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        @Suppress("UNUSED")
        val CREATOR: Parcelable.Creator<JsonParcel> = object : Parcelable.Creator<JsonParcel> {
            override fun createFromParcel(source: Parcel): JsonParcel {
                return JsonParcel(Payload.FromBundle(source.readString()))
            }

            override fun newArray(size: Int): Array<JsonParcel?> = arrayOfNulls(size)
        }
    }
}
