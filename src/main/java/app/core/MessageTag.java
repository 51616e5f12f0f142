package app.core;

/**
 * A message tag of a message container and how messages with it are shown (a MessageTagType
 * value).
 */
public final class MessageTag {

    public final String key;
    public int type;

    public MessageTag(String key, int type) {
        this.key = key;
        this.type = type;
    }
}
