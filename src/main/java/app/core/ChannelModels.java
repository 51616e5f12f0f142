/*
 * Declares a channel model with id, name, address, language, type, active flag, subscription
 * content types and typed options, with setters for the editable parts. Options are TypedValue2
 * pairs of an int type and a string value. They convert to and from a JsonObject with TYPE and
 * VALUE members, and ChannelOptionTypeMapper translates the int type to and from its name.
 */
package app.core;

import de.talnolor.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public interface ChannelModels {

    String getId();

    String getName();

    String getAddress();

    String getLanguage();

    int getType();

    boolean isActive();

    ArrayList<ContentType2> getSubscriptionTypes();

    ArrayList<TypedValue2> getOptions();

    void setActive(boolean active);

    void setAddress(String address);

    void setLanguage(String language);

    void setSubscriptionTypes(ArrayList types);

    void setOptions(List<TypedValue2> temp);

    enum ContentType2 {
        UNDEF, DETAILS_JOURNEY, DETAILS_CONNECTION, DETAILS_INTERVAL, STATISTICS_REGION, STATISTICS_LINE, STATISTICS_STOP, STATISTICS_ORGANISATION, FEED_RSS, FEED_TWITTER, INCOMP
    }

    final class TypedValue2 {
        public final int type;
        public final String value;

        public TypedValue2(int type, String value) {
            this.type = type;
            this.value = value;
        }

        /**
         * TYPE holds the name that ChannelOptionTypeMapper.typeName gives for the int type, and
         * VALUE holds the raw string.
         */
        public final JsonObject toJson() {
            JsonObject dto = new JsonObject();
            dto.addProperty("TYPE", ChannelOptionTypeMapper.typeName(this.type));
            dto.addProperty("VALUE", this.value);
            return dto;
        }

        @Override
        public final boolean equals(Object other) {
            if (!(other instanceof TypedValue2)) {
                return false;
            }

            TypedValue2 that = (TypedValue2) other;
            // Equal only when both the int type and the value match; a null value on this side
            // throws NullPointerException.
            return this.type == that.type && this.value.equals(that.value);
        }

        @Override
        public final String toString() {
            // The text form is the JSON object's own string, so it shows the type name rather than
            // the int code.
            return this.toJson().toString();
        }

        /**
         * Reverses toJson: TYPE is read as a name and turned back into the int code by
         * ChannelOptionTypeMapper.parseType, and VALUE is taken as it is.
         */
        public static TypedValue2 fromJson(JsonObject json) {
            return new TypedValue2(ChannelOptionTypeMapper.parseType(json.get("TYPE").getAsString()), json.get("VALUE").getAsString());
        }
    }
}
