package app.core;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.EncryptionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parser for a JSON list of RSS channels.
 */
public final class RssChannelParser2 {

    /**
     * List of all channels
     */
    public final List<RssChannel> channels;

    /**
     * Initializes a new RssChannelParser2 and sets the target list.
     */
    public RssChannelParser2(ArrayList<RssChannel> channelList) {
        // The caller's list is used directly, not copied. Parsing replaces its contents.
        channels = channelList;
    }

    /**
     * Parse the channel list in the given byte array
     *
     * @param response the message
     * @throws JSONException on parser errors.
     */
    public void parseChannels(byte[] response) throws JSONException {

        String content = ByteArrayTools.getUTF8String(response);
        JSONTokener jsonParser = new JSONTokener(content);
        // The top-level value must be a JSON object, otherwise the cast throws.
        JSONObject jsonResponse = (JSONObject) jsonParser.nextValue();

        // The list is cleared only after the top-level value has parsed. A failure inside the loop
        // leaves the list partly filled.
        channels.clear();

        JSONArray channels1 = jsonResponse.getJSONArray("channels");

        for (int i = 0; i < channels1.length(); i++) {

            RssChannel channel = new RssChannel("", "", "");

            JSONObject item = channels1.getJSONObject(i);

            String url = item.getString("url");
            channel.setUrl(url);
            channel.setName(item.getString("title"));
            channel.setSubscribable(item.optBoolean("isSubscribable", false));
            // Without an id, the MD5 of the URL is used, so the same URL always yields the same
            // id.
            channel.setId(item.optString("id", EncryptionUtils.md5(url)));
            channel.setAutomaticDisplay(item.optBoolean("isAutoDisplay", false));
            if (channel.getIcon() == null) {
                channel.setIcon(new RssImage());
            }
            // A missing customImageUrl sets the external URL to null.
            channel.getIcon().setExternalUrl(item.optString("customImageUrl", null));
            channel.setAutoSubscribed(item.optBoolean("isAutoSubscribed", false));

            this.channels.add(channel);
        }
    }
}
