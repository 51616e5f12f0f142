/*
 * Reads the messages_mapping XML resource into a map of MessageContainer objects keyed by
 * container name, each holding the MessageTag entries nested inside it. getInstance builds one
 * shared loader on first use. The constructor runs parseMappings and closes the parser, and
 * getContainer looks containers up by name. parseMappings walks pull-parser events with a
 * four-state machine: container, tag and format elements open only in that nesting order, and the
 * text inside a format sets the tag's type.
 */
package app.core;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.talnolor.android.R;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class MessageMappingLoader {

    /**
     * Created by the first getInstance call; the context passed to later calls is not used.
     */
    public static MessageMappingLoader instance;
    /**
     * Maps a container name to its MessageContainer. The map uses raw types, so getContainer casts
     * on read.
     */
    public HashMap mappings = new HashMap();

    public MessageMappingLoader(Context ctx) {
        XmlResourceParser parser = null;
        try {
            parser = ctx.getResources().getXml(R.xml.messages_mapping);
            parseMappings(parser);
        } catch (Exception e) {
            e.printStackTrace();

            // Any failure while parsing leaves the map empty rather than partly filled. This
            // includes a container without a key attribute, whose Builder rejects the null name.
            mappings.clear();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    public static MessageMappingLoader getInstance(final Context ctx) {
        if (instance == null) {
            instance = new MessageMappingLoader(ctx);
        }

        return instance;
    }

    public final MessageContainer getContainer(String id) {
        // Returns null for a name that no container in the resource declared.
        return (MessageContainer) mappings.get(id);
    }

    public final void parseMappings(XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        int eventType = parser.getEventType();

        int state = 1;  // 1: outside, 2: in container, 3: in tag, 4: in format
        MessageContainer.Builder currentContainerBuilder = null;
        MessageTag currentTag = null;
        // A start tag that does not fit the current state is ignored. For example, a tag element
        // outside any container opens nothing, and its text is not read.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();

                if ("container".equals(name) && state == 1) {
                    String id = parser.getAttributeValue(null, "key");
                    currentContainerBuilder = new MessageContainer.Builder(id);
                    state = 2;
                }

                if ("tag".equals(name) && state == 2) {
                    String key = parser.getAttributeValue(null, "key");
                    // The type starts at 0 and stays 0 when the tag has no format child.
                    currentTag = new MessageTag(key, 0);
                    state = 3;
                }

                if ("format".equals(name) && state == 3) {
                    // do nothing but increase state
                    state = 4;
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = parser.getName();

                // Container end tags are handled whatever the current state.
                if ("container".equals(name)) {
                    // A tag still open when its container ends is dropped, because the state
                    // returns to 1 without that tag being added.
                    int builderState = currentContainerBuilder.state;
                    if (builderState != MessageContainer.Builder.STATE_VALID) {
                        if (builderState == MessageContainer.Builder.STATE_NONE) {
                            throw new IllegalStateException("builder already built");
                        }
                        throw new IllegalStateException("builder has no name set");
                    }
                    currentContainerBuilder.state = MessageContainer.Builder.STATE_NONE;
                    MessageContainer container = currentContainerBuilder.container;

                    // A later container with the same name replaces the earlier one in the map.
                    mappings.put(container.name, container);
                    currentContainerBuilder = null;
                    state = 1;
                }

                if ("tag".equals(name) && state == 3) {
                    // The tag joins its container only at its own end tag, so its type is already
                    // set from any format text by then.
                    currentContainerBuilder.container.tags.add(currentTag);
                    currentTag = null;
                    state = 2;
                }

                if ("format".equals(name) && state == 4) {
                    state = 3;
                }
            } else if (eventType == XmlPullParser.TEXT) {
                if (state == 4) {
                    String formatName = parser.getText();
                    int mode;
                    // The raw text is matched exactly, so text with surrounding whitespace or an
                    // unknown name falls to 5. Example: <format>title</format> sets type 3, and
                    // <format>attribute_combined</format> sets 7.
                    switch (formatName) {
                        case "icon":
                            mode = 1;
                            break;
                        case "combined":
                            mode = 2;
                            break;
                        case "title":
                            mode = 3;
                            break;
                        case "short":
                            mode = 4;
                            break;
                        case "attribute":
                            mode = 6;
                            break;
                        case "attribute_combined":
                            mode = 7;
                            break;
                        default:
                            mode = 5;
                    }
                    currentTag.type = mode;
                }
            }

            eventType = parser.next();
        }
    }
}
