/*
 * Round-trips stored model objects through the Gson instance from JsonConverters.getGson() and
 * checks what comes back. Locations are read from their own JSON tree and also from an older form
 * that holds a single "data" string. Message entries keep their fields, and a hidden one turns
 * into JSON null. Tariff data is decoded both directly and from a connection's "tariffData"
 * property, and the message builder rejects URL and text lists of unequal length.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Stored model data (locations, messages, journeys) is read back through the app's Gson setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonConvertersTest {

    @Test
    public void locationReadsBackFromJsonAndFromTheOldForm() {
        Location stop = new Location.LocationBuilder("Linz Hbf", Location.TYP_STATION).withGeoPoint(48290000, 14291000).build();

        // Serialises to a tree and parses that tree back without an intermediate string, so only
        // the registered type adapters are exercised.
        Location back = JsonConverters.getGson().fromJson(JsonConverters.getGson().toJsonTree(stop, Location.class), Location.class);
        assertEquals("Linz Hbf", back.getName());
        assertEquals(new GeoPoint(48290000, 14291000), back.getGeoPoint());

        JsonObject legacy = new JsonObject();
        // The old form has no separate fields: the name, type, coordinates and product mask the
        // assertions below read must all come out of this one string.
        legacy.addProperty("data", "A=1@O=Wels§1§48160000§14030000§Wels Hbf§31§0");
        Location old = JsonConverters.getGson().fromJson(legacy, Location.class);
        assertEquals("Wels Hbf", old.getName());
        assertEquals(Location.TYP_STATION, old.getType());
        assertEquals(48160000, old.getGeoPoint().getLatitudeE6());
        assertEquals(31, old.getProductMask());
    }

    @Test
    public void messageKeepsItsFieldsAndHiddenOnesAreDropped() {
        MessageEntry message = new MessageEntry.Builder().setIconName("him").setMessageId("m1").setHead("Works")
                .setPriority(3).setColor(0x00FF0000).setUrls(Arrays.asList("http://x"), Arrays.asList("more")).addTag("traffic").build();

        MessageEntry back = JsonConverters.getGson().fromJson(JsonConverters.getGson().toJsonTree(message, MessageEntry.class), MessageEntry.class);
        assertEquals(message, back);
        // The builder got 0x00FF0000, yet the colour read back is 0xFFFF0000, with the alpha byte
        // set to FF.
        assertEquals(0xFFFF0000, back.getColor());
        assertEquals("more", back.getUrlText(0));
        assertTrue(back.getTags().contains("traffic"));

        message.hidden = true;
        // Setting hidden on the already built message makes the serialiser emit JSON null instead
        // of an object.
        assertTrue(JsonConverters.getGson().toJsonTree(message, MessageEntry.class).isJsonNull());
    }

    @Test
    public void storedTariffWithAKeyThisVersionDoesNotKnowReadsBack() {
        // The key the app does not know must be ignored rather than making the parse fail.
        String stored = "{\"clickout\":\"http://shop\",\"keyOfANewerVersion\":1}";
        assertEquals("http://shop", JsonConverters.decodeTariffData(stored).getClickout());

        JsonObject connection = new JsonObject();
        connection.addProperty("tariffData", stored);
        // The same string read through a JsonConnection, where the tariff data sits as a string
        // property inside the connection object.
        assertEquals("http://shop", new JsonConnection(connection).getTariff().getClickout());
    }

    @Test(expected = IllegalArgumentException.class)
    public void urlsWithoutMatchingTextsAreRejected() {
        // Two URLs but only one link text: the builder throws at setUrls, before build is reached.
        new MessageEntry.Builder().setUrls(Arrays.asList("http://a", "http://b"), Arrays.asList("a"));
    }
}
