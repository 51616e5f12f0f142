package app.core;

import de.talnolor.hci.model.HCISubscrChannelOptionType;

/**
 * Maps the channel option types of the HCI model to codes from 1 upwards (in declaration order)
 * and back.
 */
public final class ChannelOptionTypeMapper {

    private ChannelOptionTypeMapper() {
    }

    public static int fromName(String name) {
        return HCISubscrChannelOptionType.valueOf(name).ordinal() + 1;
    }

    public static int parseType(String name) {
        return fromName(name);
    }

    public static String typeName(int type) {
        return HCISubscrChannelOptionType.values()[type - 1].name();
    }
}
