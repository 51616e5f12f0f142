/*
 * Wraps a push payload map that is read by key for sid, title, message and type. The constructor
 * takes a fresh id from NotificationHelper.nextRequestId and parses the type once. The map is kept
 * as given, not copied.
 */
package app.core;

import de.talnolor.app.MainConfig;

import java.util.Map;

public final class PushMessage {
    public Map<String, String> params;
    public final int typeCode;
    public final int typeValue;

    public PushMessage(Map map) {
        this.params = map;
        this.typeCode = NotificationHelper.nextRequestId();
        this.typeValue = parseType();
    }

    public final int getNotificationPriority() {
        // Gives 4 only when FORCE_CLOUD_LOGIN is on and nosound is exactly "1"; otherwise 7.
        return MainConfig.getInstance().getBoolean("FORCE_CLOUD_LOGIN", false) && "1".equals(this.params.get("nosound")) ? 4 : 7;
    }

    public final String getSid() {
        return this.params.get("sid");
    }

    public final int getTypeCode() {
        return this.typeCode;
    }

    public final int getTypeValue() {
        return this.typeValue;
    }

    public final boolean hasNumericSid() {
        String str = this.params.get("sid");
        // Accepts an optional leading plus followed by digits: "+4912" and "12" pass, while "" and
        // "12a" fail.
        if (str == null || !str.matches("\\+?\\d+")) {
            return false;
        }
        return true;
    }

    // a comma separated type list counts only when all its entries are the same number
    public final int parseType() {
        String type = this.params.get("type");
        if (type == null) {
            return -1;
        }
        String[] split = type.split(",");
        String first = split[0];
        if (!first.matches("\\+?\\d+")) {
            return -1;
        }
        for (String entry : split) {
            if (!entry.equals(first)) {
                return -1;
            }
        }
        // Examples: "5,5" gives 5, "5,6" or "5, 5" gives -1, and "+5" gives 5. A digit string
        // beyond the int range passes the pattern, but parseInt then throws NumberFormatException.
        return Integer.parseInt(first);
    }

    public final String getMessage() {
        return this.params.get("message");
    }

    public final String getTitle() {
        return this.params.get("title");
    }
}
