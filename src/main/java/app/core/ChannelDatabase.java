/*
 * Persists push channels in the "channels" SQLite table and, separately, as JSON strings in the
 * "PushChannelStorage" key-value store. Writes flatten a channel into ContentValues through
 * fillChannelValues, which packs subscription types as comma-joined enum names and options as
 * '&'-joined URL-encoded JSON; readChannel reverses this on reads. Each method that opens the
 * table itself first creates the shared PushDatabaseHelper.instance from the application context
 * if it is missing, and closes the database when done. The synchronized entry points serialize
 * that setup and the table access.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.talnolor.gson.JsonParser;
import de.talnolor.utils.DatabaseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ChannelDatabase {
    /**
     * Upserts one channel: CONFLICT_REPLACE replaces a row that clashes on a unique key instead of
     * failing the insert.
     */
    public static synchronized void insertChannel(Context context, SubscriptionChannelInfo channel) {
        if (PushDatabaseHelper.instance == null) {
            PushDatabaseHelper.instance = new PushDatabaseHelper(context.getApplicationContext());
        }

        try (var db = PushDatabaseHelper.instance.getWritableDatabase()) {
            var values = new ContentValues();
            fillChannelValues(values, channel);
            db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Makes the table match the given list: rows whose id is not in the list are deleted first,
     * then each listed channel is inserted or replaced, all on the same open database.
     */
    public static synchronized void insertChannels(Context context, List<ChannelModels> channels) {
        if (PushDatabaseHelper.instance == null) {
            PushDatabaseHelper.instance = new PushDatabaseHelper(context.getApplicationContext());
        }

        try (var db = PushDatabaseHelper.instance.getWritableDatabase()) {
            deleteChannelsExcept(db, channels);

            // now insert the modified and new channels
            var values = new ContentValues();
            // One ContentValues is reused for every channel; fillChannelValues clears it first, so
            // no column from the previous channel carries over.
            for (var channel : channels) {
                fillChannelValues(values, channel);
                db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Removes the row whose id equals the channel's id; when no row matches, nothing is deleted
     * and no error is raised.
     */
    public static synchronized void deleteChannel(Context context, ChannelModels channel) {
        if (PushDatabaseHelper.instance == null) {
            PushDatabaseHelper.instance = new PushDatabaseHelper(context.getApplicationContext());
        }

        try (var db = PushDatabaseHelper.instance.getWritableDatabase()) {
            db.delete("channels", "id=?", new String[]{channel.getId()});
        }
    }

    /**
     * Deletes all channels except a given list of channels from the database.
     */
    public static void deleteChannelsExcept(SQLiteDatabase db, List<ChannelModels> channels) {
        // Builds a quoted, comma-separated id list for the NOT IN clause: each id is wrapped in
        // single quotes with inner quotes doubled, so ids x and a'b become 'x','a''b'.
        var escapedIDs = "";
        for (var channel : channels) {
            if (!escapedIDs.isEmpty()) {
                escapedIDs = StringUtils3.concat(escapedIDs, ",");
            }
            escapedIDs = TextConcat.concat(escapedIDs, "'").append(String.valueOf(channel.getId()).replace("'", "''")).append("'").toString();
        }
        // Works on the caller's open database and leaves closing it to the caller.
        db.execSQL(String.format(Locale.US, "DELETE FROM %1$s WHERE %2$s NOT IN (%3$s)",
                "channels",
                "id",
                escapedIDs));
    }

    public static void fillChannelValues(ContentValues values, ChannelModels channel) {
        // Clearing matters because callers pass the same ContentValues for several channels.
        values.clear();
        values.put("id", channel.getId());
        values.put("name", channel.getName());
        values.put("address", channel.getAddress());
        values.put("active", channel.isActive());
        // The type is stored by name and turned back into its int with PushChannelTypes.fromName
        // in readChannel.
        values.put("type", PushChannelTypes.toName(channel.getType()));

        // Subscription types are joined with commas and no trailing separator; two types give
        // their two enum names separated by one comma, and none gives an empty string.
        var subscrTypes = "";
        for (ChannelModels.ContentType2 subscrType : channel.getSubscriptionTypes()) {
            subscrTypes = StringBuilderFactory.createBuilder(subscrTypes).append(subscrTypes.isEmpty() ? "" : ",").append(subscrType.name()).toString();
        }
        values.put("subscription_types", subscrTypes);

        values.put("language", channel.getLanguage());

        // Each option is turned into JSON and URL-encoded, so any '&' in the JSON becomes %26 and
        // cannot be mistaken for the '&' that separates options.
        var options = "";
        for (ChannelModels.TypedValue2 option : channel.getOptions()) {
            var encodedOption = option.toJson().toString();
            // Every Java platform must support UTF-8, so the catch is not expected to run; if it
            // did, the unencoded JSON would be stored.
            try {
                encodedOption = URLEncoder.encode(encodedOption, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            options = StringBuilderFactory.createBuilder(options).append(options.isEmpty() ? "" : "&").append(encodedOption).toString();
        }
        values.put("options", options);
    }

    /**
     * Retrieves all registered channels from the database.
     */
    public static synchronized ArrayList<SubscriptionChannelInfo> getAllChannels(Context context) {
        return queryChannels(context, "SELECT * FROM channels;");
    }

    /**
     * Retrieves channels with matching ids from the database.
     */
    public static synchronized ArrayList<SubscriptionChannelInfo> getChannelsByIds(Context context, List<String> channelIds) {
        // Builds the IN list the same way as deleteChannelsExcept: each id quoted, inner quotes
        // doubled, ids joined by commas.
        var escapedIds = "";
        for (var id : channelIds) {
            if (!escapedIds.isEmpty()) {
                escapedIds = StringUtils3.concat(escapedIds, ",");
            }
            escapedIds = escapedIds + "'" + String.valueOf(id).replace("'", "''") + "'";
        }
        return queryChannels(context, "SELECT * FROM channels WHERE id IN (" + escapedIds + ");");
    }

    /**
     * Runs the given SQL and maps every row through readChannel; an empty result gives an empty
     * list. It is not synchronized itself, but both callers in this class are.
     */
    public static ArrayList<SubscriptionChannelInfo> queryChannels(Context context, String sql) {
        var channels = new ArrayList<SubscriptionChannelInfo>();

        if (PushDatabaseHelper.instance == null) {
            PushDatabaseHelper.instance = new PushDatabaseHelper(context.getApplicationContext());
        }

        try (var db = PushDatabaseHelper.instance.getWritableDatabase();
             var cursor = db.rawQuery(sql, null)) {

            // moveToFirst returns false on an empty cursor, so the do-while body runs only when at
            // least one row exists.
            if (cursor.moveToFirst()) {
                do {
                    channels.add(readChannel(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        return channels;
    }

    /**
     * Rebuilds one channel from the cursor's current row. id, name and address are read by column
     * index directly; the other columns go through DatabaseUtils, with true as the fallback for
     * active, empty for subscription types and options, and null for language.
     */
    public static SubscriptionChannelInfo readChannel(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String address = cursor.getString(cursor.getColumnIndex("address"));

        boolean active = DatabaseUtils.getBooleanOrFallback(cursor, "active", true);
        int type = PushChannelTypes.fromName(cursor.getString(cursor.getColumnIndex("type")));
        String subscrTypesStr = DatabaseUtils.getStringOrFallback(cursor, "subscription_types", "");
        ArrayList<ChannelModels.ContentType2> subscriptionTypes = new ArrayList();

        // The empty check matters because splitting "" yields one empty string, which valueOf
        // would reject; an unknown name also makes valueOf throw IllegalArgumentException.
        if (!subscrTypesStr.isEmpty()) {
            for (var subscrType : subscrTypesStr.split(",")) {
                subscriptionTypes.add(ChannelModels.ContentType2.valueOf(subscrType));
            }
        }

        String language = DatabaseUtils.getStringOrFallback(cursor, "language", null);
        String optionsStr = DatabaseUtils.getStringOrFallback(cursor, "options", "");
        ArrayList<ChannelModels.TypedValue2> options = new ArrayList();
        if (!optionsStr.isEmpty()) {
            // Each '&'-separated piece is URL-decoded before JSON parsing, so options written by
            // fillChannelValues come back intact even if their JSON held '&'.
            for (var opt : optionsStr.split("&")) {
                try {
                    options.add(ChannelModels.TypedValue2.fromJson(new JsonParser().parse(URLDecoder.decode(opt, "UTF-8")).getAsJsonObject()));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("Decoding ChannelOption failed!", e);
                }
            }
        }

        return new SubscriptionChannelInfo(id, name, address, active, type, subscriptionTypes, language, options);
    }

    /**
     * Saves the channel as the JSON text of a SubscriptionJson under the given key.
     */
    public static void storePushChannel(String key, ChannelModels channelConfig) {
        ServiceLocator
                .getStore("PushChannelStorage")
                .put(key, new SubscriptionJson(channelConfig).getJson().toString());
    }

    /**
     * Returns null when the key is absent; otherwise parses the stored text back into a JsonObject
     * wrapped in SubscriptionJson.
     */
    public static SubscriptionJson loadPushChannel(String key) {
        var store = ServiceLocator.getStore("PushChannelStorage");
        if (!store.hasKey(key)) {
            return null;
        }
        return new SubscriptionJson(new JsonParser().parse(store.get(key)).getAsJsonObject());
    }
}
