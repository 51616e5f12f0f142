/*
 * Parses HCI tariff answers, written as JSON service results, with the HCI client's Gson builder
 * and turns them into TariffData through TariffResultFinder. The checks cover names, prices, the
 * reconstruction key, the decoded additional data and tariff messages. One test carries the data
 * on through TariffBuilder into the tariff screen's groups to check an embedded ticket link. setUp
 * sets AppConfig.instance and the request logger before each test parses.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.talnolor.hci.model.HCIResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An HCI tariff answer becomes the app's tariff data: fare sets with their fares, tickets and
 * prices, a fare without tickets offered as its own ticket, the encoded additional data decoded;
 * an answer that failed gives no tariff.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TariffResultParserTest {

    @Before
    public void setUp() {
        AppConfig.instance = new AppConfig(RuntimeEnvironment.getApplication(), new PreferenceStore(RuntimeEnvironment.getApplication()));
        ScreenRunner.initRequestLogger();
    }

    private static TariffData parse(String svcRes) {
        // The given service result becomes the only entry of svcResL.
        HCIResult result = HciClient.createGsonBuilder().create().fromJson("{\"svcResL\":[" + svcRes + "]}", HCIResult.class);
        return TariffResultFinder.findTariff(result);
    }

    @Test
    public void faresAndTicketsBecomeTariffData() {
        // The Family fare has no ticketL, so it is expected to be offered as its own single
        // ticket, with the fare's name and price.
        TariffData data = parse("{\"meth\":\"TariffSearch\",\"err\":\"OK\",\"res\":{\"trfRes\":{"
                + "\"trfCtxRecon\":\"T|1001|1003\",\"addData\":\"ZXh0cmE=\",\"fareSetL\":[{\"name\":\"Single ticket\",\"fareL\":["
                + "{\"name\":\"Adult\",\"price\":{\"amount\":250,\"currency\":\"EUR\"},\"ticketL\":[{\"name\":\"Adult ticket\",\"price\":{\"amount\":250,\"currency\":\"EUR\"}}]},"
                + "{\"name\":\"Family\",\"price\":{\"amount\":600,\"currency\":\"EUR\"}}]}]}}}");
        assertEquals("T|1001|1003", data.getTariffReconstructionKey());
        // addData arrives encoded and must come out as the decoded text asserted here.
        assertEquals("extra", data.getAdditionalData());
        TariffFareSet set = data.getFareSets().iterator().next();
        assertEquals("Single ticket", set.getName());
        // The answer gives no start section, so the index is -1.
        assertEquals(-1, set.getStartSectionIndex());
        TariffFare adult = set.getFares().get(0);
        assertEquals("Adult ticket", adult.getTickets().get(0).getName());
        assertEquals(250, adult.getTickets().get(0).getPrice().getAmount());
        assertEquals("EUR", adult.getPrice().getCurrency());
        // Fares keep the order of fareL: Adult first, Family second.
        TariffFare family = set.getFares().get(1);
        assertEquals(1, family.getTickets().size());
        assertEquals("Family", family.getTickets().get(0).getName());
        assertEquals(600, family.getTickets().get(0).getPrice().getAmount());
        // An answer without messages gives an empty list, not null.
        assertTrue(data.getMessages().isEmpty());
    }

    /** A ticket sold on an internal page shown embedded keeps that link kind, which the tariff screen opens in itself. */
    @Test
    public void ticketOnAnEmbeddedPageKeepsItsEmbeddedLink() {
        // The ticket's external content has type URL_INT_EMBEDDED and encoded content.
        TariffData data = parse("{\"meth\":\"TariffSearch\",\"err\":\"OK\",\"res\":{\"trfRes\":{\"fareSetL\":[{\"name\":\"Single ticket\",\"fareL\":["
                + "{\"name\":\"Adult\",\"ticketL\":[{\"name\":\"Adult ticket\",\"price\":{\"amount\":250,\"currency\":\"EUR\"},"
                + "\"extCont\":{\"content\":{\"type\":\"URL_INT_EMBEDDED\",\"content\":\"c2hvcC9hZHVsdA==\"}}}]}]}]}}}");
        // The first definition of the first tariff group built from the data is expected to hold
        // this ticket's link.
        ExternalLink link = TariffBuilder.buildTariffResult(RuntimeEnvironment.getApplication(), data, false, null)
                .getTariffGroups().get(0).getTariffDefinitionList().get(0).externalLink;
        assertEquals(ContentType2.URL_INT_EMBEDDED, link.type);
        // The link content must come out decoded.
        assertEquals("shop/adult", link.content);
    }

    @Test
    public void failedAnswerGivesNoTariff() {
        // An err other than OK, here with no res at all, gives null instead of throwing.
        assertNull(parse("{\"meth\":\"TariffSearch\",\"err\":\"LOCATIONS_TOO_CLOSE\",\"errTxt\":\"same stop\"}"));
    }
}
