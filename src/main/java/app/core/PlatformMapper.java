/*
 * Converts an HCI platform into the app's Platform, keeping its text and mapping the HCI type code
 * onto PlatformType; a null input gives null.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.PlatformType;
import de.talnolor.data.Platform;
import de.talnolor.hci.model.HCIPlatform;

public final class PlatformMapper {

        public static Platform toPlatform(HCIPlatform platform) {
            if (platform == null) {
                return null;
            }
            // Stays UNKNOWN when the type is null or is a code that the switch does not list.
            TalnolorDataTypes.PlatformType type = TalnolorDataTypes.PlatformType.UNKNOWN;
            if (platform.getType() != null) {
                // Each listed code maps to one PlatformType; for example, H becomes INFO and X
                // becomes IGNORE.
                switch (platform.getType()) {
                    case CI:
                        type = TalnolorDataTypes.PlatformType.CHECK_IN;
                        break;
                    case CO:
                        type = TalnolorDataTypes.PlatformType.CHECK_OUT;
                        break;
                    case PL:
                        type = TalnolorDataTypes.PlatformType.PLATFORM;
                        break;
                    case ST:
                        type = TalnolorDataTypes.PlatformType.STOP_PLATFORM;
                        break;
                    case GA:
                        type = TalnolorDataTypes.PlatformType.GATE;
                        break;
                    case PI:
                        type = TalnolorDataTypes.PlatformType.PIER;
                        break;
                    case SL:
                        type = TalnolorDataTypes.PlatformType.PARKING_LOT;
                        break;
                    case FL:
                        type = TalnolorDataTypes.PlatformType.FLOOR;
                        break;
                    case H:
                        type = TalnolorDataTypes.PlatformType.INFO;
                        break;
                    case X:
                        type = TalnolorDataTypes.PlatformType.IGNORE;
                        break;
                }
            }
            // The text is passed through unchanged.
            return new Platform(platform.getTxt(), type);
        }
}
