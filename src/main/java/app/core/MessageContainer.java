package app.core;

import java.util.ArrayList;
import java.util.Set;

/**
 * A container for all matching tags. Each container
 * may specify a matching set of {@link MessageTag}s. If a message
 * has tags which match to those listed on this container, it can
 * be displayed as specified by the tag's settings
 *
 */
public final class MessageContainer {
    /**
     * name is set once by the Builder. tags holds MessageTag objects in the order they were
     * parsed.
     */
    public String name;
    public ArrayList tags = new ArrayList();

    /**
     * Try to match the message's tags against the tags
     * inside this container and return the first matching tag
     * specification or null if no matching one could be found
     *
     * @param message the message to be rendered
     * @return the matching tag spec.
     */
    public final MessageTag findMatchingTag(final MessageEntry message) {
        Set<String> tags = message.getTags();

        // A message without tags never matches.
        if (!tags.isEmpty()) {
            // Container order decides the result: the first listed tag that the message carries
            // wins.
            for (MessageTag tag : (ArrayList<MessageTag>) this.tags) {
                if (tags.contains(tag.key)) {
                    return tag;
                }
            }
        }

        return null;
    }

    /**
     * The state is STATE_VALID (1) after construction. The loader sets STATE_NONE once the
     * container is taken.
     */
    public static final class Builder {
        public static final int STATE_NONE = -1;
        public static final int STATE_VALID = 1;

        public MessageContainer container;
        public int state;

        public Builder(final String name) {

            // A null name is rejected, so every container in the map has a name.
            if (name == null) {
                throw new IllegalArgumentException("name must not be null");
            } else {
                container = new MessageContainer();
                container.name = name;
                state = STATE_VALID;
            }
        }
    }
}
