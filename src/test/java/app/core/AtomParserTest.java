/*
 * Checks the feed parser through the events it sends to its callback. The read helper records each
 * event as a string, so a test either compares the whole recorded sequence or expects the parse to
 * throw.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The feed reader hands each tag with its attributes and following text to the callback, between
 * a reset (onFinish) and a hand-over (onCancel); markup it cannot read fails the parse.
 */
public class AtomParserTest {

    /**
     * Each tag is recorded as its name, the Hashtable's toString of its attributes, a bar and the
     * text after it. stopAt names the tag whose callback returns true; with null, tag.equals never
     * matches.
     */
    private static List<String> read(String xml, String stopAt) throws Exception {
        List<String> calls = new ArrayList<>();
        new AtomParser(new RequestCallback() {
            @Override
            public boolean onRequest(String tag, Hashtable attributes, String text) {
                calls.add(tag + attributes + "|" + text);
                return tag.equals(stopAt);
            }

            @Override
            public void onFinish() {
                calls.add("reset");
            }

            @Override
            public void onCancel() {
                calls.add("done");
            }
        }).parse(xml.getBytes(StandardCharsets.UTF_8));
        return calls;
    }

    @Test
    public void tagsTextAndAttributesReachTheCallbackInOrder() throws Exception {
        // The prolog and the comment give no call. CDATA content passes through with its entities
        // as written, while &amp; in the attribute is decoded. A self-closing link yields both
        // link and /link.
        assertEquals(List.of("reset", "feed{}|", "title{}|A <b>&amp;</b>", "link{href=x&y}|", "/link{}|", "/title{}|", "/feed{}|", "done"),
                read("<?xml version=\"1.0\"?><!-- c --><feed><title><![CDATA[A <b>&amp;</b>]]><link href='x&amp;y'/></title></feed>", null));
        // Returning true at b stops the parse, so no closing tags and no done follow.
        assertEquals(List.of("reset", "a{}|1", "b{}|2"), read("<a>1<b>2</b></a>", "b"));
        assertEquals("Stra\u00dfe & \u00e4 <x>", AtomParser.eliminateHTMLEncoding("Stra&#223;e &amp; &#xE4; &lt;x&gt;"));
    }

    @Test
    public void unterminatedMarkupFails() {
        assertThrows(Exception.class, () -> read("<a><b", null));
        assertThrows(Exception.class, () -> read("<a href=x>", null));
    }
}
