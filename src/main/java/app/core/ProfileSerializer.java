/*
 * Converts RequestProfile objects to and from JSON with the keys name, reqParams, createTime and
 * id. reqParams holds the request parameters serialized as a nested string. JSON errors in either
 * direction are rethrown as ConverterException, with the profile or the input text in the message.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileSerializer implements Converter
{
    @Override
    public final String formatLocation(final RequestProfile profile) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", profile.name);
            jsonObject.put("reqParams", profile.params.serialize());
            // Stored as a decimal string, which is why parseLocation reads it with optString and
            // Long.valueOf.
            jsonObject.put("createTime", (Object)String.valueOf(profile.timestamp));
            jsonObject.put("id", (Object)profile.id);
        }
        catch (final JSONException cause) {
            throw new ConverterException(cause, "Unable to serialize profile! " + profile);
        }
        return jsonObject.toString();
    }

    @Override
    public final RequestProfile parseLocation(final String json) {
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // A missing name becomes an empty string.
            final String name = jsonObject.optString("name", "");
            final ConnectionRequestParams params = RequestParams2.deserialize(ConnectionRequestParams.class, jsonObject.getString("reqParams"));
            // A missing createTime becomes 0. A non-numeric value raises NumberFormatException out
            // of this method.
            final long createTime = Long.valueOf(jsonObject.optString("createTime", "0"));
            // id is required: getString throws JSONException when the key is absent.
            final String id = jsonObject.getString("id");
            return new RequestProfile(id, name, params, createTime);
        }
        catch (final JSONException cause) {
            throw new ConverterException(cause, StringUtils3.concat("Unable to deserialize profile! ", json));
        }
    }
}
