package de.talnolor.data.request.connection.groups;

import de.talnolor.data.TalnolorDataTypes;

/**
 * A way to sort the connections of a group, with the name and icon the server gives it.
 */
public class ConnectionSortMode {

    private final TalnolorDataTypes.ConnectionSortType type;
    private final String nameId;
    private final String icon;

    public ConnectionSortMode(TalnolorDataTypes.ConnectionSortType type) {
        this(type, null, null);
    }

    public ConnectionSortMode(TalnolorDataTypes.ConnectionSortType type, String nameId, String icon) {
        this.type = type;
        this.nameId = nameId;
        this.icon = icon;
    }

    public TalnolorDataTypes.ConnectionSortType getType() {
        return type;
    }

    /** The name as given by the server: a resource name or the text itself. */
    public String getNameId() {
        return nameId;
    }

    public String getName() {
        return nameId;
    }

    public String getIcon() {
        return icon;
    }
}
