/*
 * Bundle extensions that wrap a value in a JsonParcel together with the Gson or KSerializer that
 * fits it, or wrap request parameters in a RequestParamParcel, and that unwrap them again on read.
 * Readers switch on the payload kind. FromGsonable and FromSerializableX still hold the object,
 * which is cast and returned. FromBundle holds only a JSON string, which is decoded here, and a
 * null string yields null. The put functions that return the Bundle can be chained.
 */
package de.talnolor.utils

import android.os.Bundle
import app.core.RequestParams2
import de.talnolor.data.Location
import de.talnolor.gson.Gson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * A payload that holds an object of another type throws ClassCastException here rather than
 * returning null, and a missing key or a null JSON string gives null.
 */
public fun Bundle.getLocation(key: String): Location? =
    getParcelable<JsonParcel>(key)?.let { parcel ->
        when (val content = parcel.content) {
            is JsonParcel.Payload.FromGsonable -> content.data as Location
            is JsonParcel.Payload.FromSerializableX<*> -> content.data as Location
            is JsonParcel.Payload.FromBundle -> content.json?.let {
                Json.decodeFromString(Location.serializer(), it)
            }
        }
    }

/**
 * The list casts are unchecked, so element types are not verified until a caller reads an element
 * as Location.
 */
public fun Bundle.getLocationList(key: String): List<Location>? =
    getParcelable<JsonParcel>(key)?.let { parcel ->
        when (val content = parcel.content) {
            is JsonParcel.Payload.FromGsonable -> content.data as List<Location>
            is JsonParcel.Payload.FromSerializableX<*> -> content.data as List<Location>
            is JsonParcel.Payload.FromBundle -> content.json?.let {
                Json.decodeFromString(ListSerializer(Location.serializer()), it)
            }
        }
    }

/**
 * The cast to T is unchecked, so a stored subtype other than T fails only where the caller uses
 * it.
 */
public fun <T : RequestParams2> Bundle.getRequestParams(key: String): T? =
    getParcelable<RequestParamParcel>(key)?.let {
        @Suppress("UNCHECKED_CAST")
        it.params as T?
    }


public fun Bundle.putLocation(key: String, location: Location) {
    // Stores the object with Location.serializer(), the serializer that getLocation uses to decode
    // a FromBundle string.
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(location, Location.serializer())))
}

public fun Bundle.putLocationList(key: String, locationList: List<Location>) {
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(locationList, ListSerializer(Location.serializer()))))
}

public fun <T : RequestParams2> Bundle.putRequestParams(
    key: String,
    params: T?
): Bundle {
    // A null params stores a null parcelable under the key, so getRequestParams then returns null.
    putParcelable(key, params?.let {
        RequestParamParcel(
            it
        )
    })
    return this
}

public fun <T> Bundle.putGsonParcelable(
    key: String,
    data: T,
    serializer: Gson
): Bundle {
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromGsonable(data, serializer)))
    return this
}

public inline fun <reified T : Any> Bundle.getGsonParcelable(
    key: String,
    deserializer: Gson
): T? = getParcelable<JsonParcel>(key)?.let { parcel ->
    when (val content = parcel.content) {
        is JsonParcel.Payload.FromGsonable -> content.data
        is JsonParcel.Payload.FromSerializableX<*> -> content.data
        is JsonParcel.Payload.FromBundle -> {
            // T::class.java is the erased class, so type arguments of T, such as a list's element
            // type, are not passed to the deserializer.
            deserializer.fromJson(content.json, T::class.java)
        }
    } as T?
}

public fun <T> Bundle.putJsonXParcelable(
    key: String,
    data: T,
    serializer: KSerializer<T>
): Bundle {
    putParcelable(key, JsonParcel(JsonParcel.Payload.FromSerializableX(data, serializer)))
    return this
}

public inline fun <reified T> Bundle.getJsonXParcelable(
    key: String,
    serializer: KSerializer<T>
): T? = getParcelable<JsonParcel>(key)?.let { parcel ->
    when (val content = parcel.content) {
        is JsonParcel.Payload.FromGsonable -> content.data
        is JsonParcel.Payload.FromSerializableX<*> -> content.data
        is JsonParcel.Payload.FromBundle -> {
            // The in-memory branches return data without checking it against serializer, and the
            // final cast to T? is unchecked.
            content.json?.let { Json.decodeFromString(serializer, content.json) }
        }
    } as T?
}
