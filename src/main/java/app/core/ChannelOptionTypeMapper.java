package app.core;

import de.talnolor.hci.model.HCISubscrChannelOptionType;

/**
 * Maps the channel option types of the HCI model to the codes stored with a channel's options
 * (7 = customer type, see PushManager) and back; other options count as undefined (1).
 */
public final class ChannelOptionTypeMapper {

    private ChannelOptionTypeMapper() {
    }

    public static int fromName(String name) {
        return HCISubscrChannelOptionType.CUSTOMER_TYPE.name().equals(name) ? 7 : 1;
    }

    public static int parseType(String name) {
        return fromName(name);
    }

    public static String typeName(int type) {
        return (type == 7 ? HCISubscrChannelOptionType.CUSTOMER_TYPE : HCISubscrChannelOptionType.UNDEF).name();
    }
}
