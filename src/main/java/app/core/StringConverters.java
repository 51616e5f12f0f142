package app.core;

import androidx.room.TypeConverter;

import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.JsonParser;

import java.util.Date;

import kotlin.Lazy;

public class StringConverters {

    public static Connection connectionFromString(String connectionString) {
        if (connectionString == null) {
            return null;
        }
        return JsonConverters.parseJsonObject(connectionString);
    }

    @TypeConverter
    public static ConnectionRequestParams connectionRequestParamsFromString(String string) {
        if (string == null) {
            return null;
        }
        return RequestParams2.deserialize(ConnectionRequestParams.class, string);
    }

    @TypeConverter
    public static String connectionRequestParamsToString(ConnectionRequestParams rp) {
        return rp == null ? null : rp.serialize();
    }

    @TypeConverter
    public static String connectionToString(Connection conn) {
        if (conn == null) {
            return null;
        }
        // Reading the field makes sure JsonConverters is initialized
        Lazy lazy = JsonConverters.gsonLazy;
        // The connection is wrapped in a JsonConnection, and that wrapper's string form is what
        // gets stored.
        return new JsonConnection(conn).toString();
    }

    @TypeConverter
    public static Date dateFromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Journey journeyFromString(String journeyString) {
        if (journeyString == null) return null;
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(journeyString);
        JsonObject object = element.getAsJsonObject();
        // The stored string is parsed as JSON and its root object is wrapped as a JsonJourney.
        return new JsonJourney(object);
    }

    @TypeConverter
    public String journeyToString(Journey j) {
            return j == null ? null : new JsonJourney(j).getJson().toString();

    }

    @TypeConverter
    public static Location locationFromString(String locationString) {
        return locationString == null ? null : Location.deserialize(locationString);
    }

    @TypeConverter
    public static String locationToString(final Location location) {
        return location == null ? null : location.serialize();
    }

    @TypeConverter
    public static CalendarTime myCalendarFromTimestamp(Long value) {
        // setMillis returns the CalendarTime itself, so the fresh instance set to the stored
        // milliseconds is returned directly.
        return value == null ? null : new CalendarTime().setMillis(value);
    }

    @TypeConverter
    public static Long myCalendarToTimestamp(CalendarTime calendar) {
        return calendar == null ? null : calendar.getMillis();
    }
}
