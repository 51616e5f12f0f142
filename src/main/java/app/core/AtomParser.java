/*
 * Scans the document as one UTF-8 string while holding one pending tag with its attributes,
 * collecting characters until the next tag begins; only then is the pending tag reported, so each
 * callback sees its complete following text. CDATA, comments and declarations are handled inline
 * without flushing that text. Entities are decoded in attribute values only; element text is
 * passed raw. Malformed markup throws partway through, after earlier tags may already have been
 * reported.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Reads an RSS, Atom or other XML document and hands each tag to the callback: the tag name
 * ("/name" for a closing tag), its attributes and the raw text that follows it up to the next tag.
 * The callback's onFinish is called before the first tag (to reset it), onCancel after the last;
 * a callback returning true stops the parse.
 */
public final class AtomParser {

    private final RequestCallback callback;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public AtomParser(RequestCallback callback) {
        this.callback = callback;
    }

    /** Collects a byte of a streamed document; {@link #parse(byte[])} with no data reads them. */
    public void consume(byte b) {
        buffer.write(b);
    }

    public void parse(byte[] data) throws Exception {
        if (data == null) {
            data = buffer.toByteArray();
        }
        String xml = new String(data, StandardCharsets.UTF_8);
        callback.onFinish();
        String tag = null;
        Hashtable<String, String> attributes = new Hashtable<>();
        StringBuilder text = new StringBuilder();
        int i = 0;
        int n = xml.length();
        while (i < n) {
            char c = xml.charAt(i);
            if (c != '<') {
                text.append(c);
                i++;
            } else if (xml.startsWith("<![CDATA[", i)) {
                int end = indexOf(xml, "]]>", i);
                // 9 is the length of the CDATA opening marker; the contents join the text
                // verbatim, and 3 skips the closing marker.
                text.append(xml, i + 9, end);
                i = end + 3;
            } else if (xml.startsWith("<!--", i)) {
                // A comment is dropped without ending the current text, so text on both sides of
                // it reaches the same tag.
                i = indexOf(xml, "-->", i) + 3;
            } else if (xml.startsWith("<?", i) || xml.startsWith("<!", i)) {
                i = indexOf(xml, ">", i) + 1;
            } else {
                int end = tagEnd(xml, i);
                String body = xml.substring(i + 1, end).trim();
                i = end + 1;
                // The tag before this one is reported now that its text is complete; stopping here
                // returns without onCancel. Text before the first tag is discarded by the reset
                // below.
                if (tag != null && callback.onRequest(tag, attributes, text.toString())) {
                    return;
                }
                text.setLength(0);
                attributes = new Hashtable<>();
                // A trailing '/' marks an empty element; it is removed before the name is read.
                boolean selfClosing = body.endsWith("/");
                if (selfClosing) {
                    body = body.substring(0, body.length() - 1).trim();
                }
                int nameEnd = 0;
                while (nameEnd < body.length() && !Character.isWhitespace(body.charAt(nameEnd))) {
                    nameEnd++;
                }
                // The name runs to the first whitespace; a closing tag keeps its leading '/'.
                tag = body.substring(0, nameEnd);
                readAttributes(body.substring(nameEnd), attributes);
                if (selfClosing) {
                    if (callback.onRequest(tag, attributes, "")) {
                        return;
                    }
                    // An empty element is reported at once with no text, then stands as its own
                    // closing tag: <a x='1'/>hi gives (a, {x=1}, "") then (/a, {}, "hi").
                    tag = "/" + tag;
                    attributes = new Hashtable<>();
                }
            }
        }
        if (tag != null) {
            // Reports the last tag with whatever text trails it.
            callback.onRequest(tag, attributes, text.toString());
        }
        // Reached only when no callback stopped the parse and no markup error was thrown.
        callback.onCancel();
    }

    private static int indexOf(String xml, String token, int from) throws Exception {
        int index = xml.indexOf(token, from);
        if (index < 0) {
            throw new Exception("Unterminated markup at " + from);
        }
        return index;
    }

    private static int tagEnd(String xml, int from) throws Exception {
        char quote = 0;
        for (int i = from + 1; i < xml.length(); i++) {
            char c = xml.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == '>') {
                return i;
            } else if (c == '<') {
                break;
            }
        }
        throw new Exception("Unterminated tag at " + from);
    }

    private static void readAttributes(String s, Hashtable<String, String> attributes) throws Exception {
        int i = 0;
        while (i < s.length()) {
            // A name is whatever precedes '=', trimmed; trailing text with no '=' is ignored.
            int eq = s.indexOf('=', i);
            if (eq < 0) {
                return;
            }
            String name = s.substring(i, eq).trim();
            int start = eq + 1;
            while (start < s.length() && Character.isWhitespace(s.charAt(start))) {
                start++;
            }
            if (start >= s.length() || (s.charAt(start) != '"' && s.charAt(start) != '\'')) {
                throw new Exception("Attribute without quotes: " + name);
            }
            // The value ends at the next occurrence of the quote it began with, so the other quote
            // character may appear inside it.
            int end = s.indexOf(s.charAt(start), start + 1);
            if (end < 0) {
                throw new Exception("Unterminated attribute: " + name);
            }
            attributes.put(name, eliminateHTMLEncoding(s.substring(start + 1, end)));
            i = end + 1;
        }
    }

    /** Replaces the character and entity references (&amp;amp;, &amp;#228;, &amp;#xE4;, ...) by their characters. */
    public static String eliminateHTMLEncoding(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semi = c == '&' ? text.indexOf(';', i) : -1;
            // Only a ';' within 10 characters counts as ending a reference; otherwise the '&' is
            // copied literally and scanning resumes on the next character.
            if (semi < 0 || semi - i > 10) {
                out.append(c);
                i++;
                continue;
            }
            String entity = text.substring(i + 1, semi);
            String decoded;
            switch (entity) {
                case "amp": decoded = "&"; break;
                case "lt": decoded = "<"; break;
                case "gt": decoded = ">"; break;
                case "quot": decoded = "\""; break;
                case "apos": decoded = "'"; break;
                case "nbsp": decoded = "\u00a0"; break;
                default:
                    decoded = null;
                    try {
                        if (entity.startsWith("#x") || entity.startsWith("#X")) {
                            // &#x41; and &#65; both give A.
                            decoded = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
                        } else if (entity.startsWith("#")) {
                            decoded = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
                        }
                    } catch (IllegalArgumentException e) {
                        decoded = null;
                    }
            }
            if (decoded == null) {
                // Unknown names and bad numbers leave the '&' and the reference text as they are.
                out.append(c);
                i++;
            } else {
                out.append(decoded);
                i = semi + 1;
            }
        }
        return out.toString();
    }
}
