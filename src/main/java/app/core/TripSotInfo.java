/*
 * Keeps title, subtitle, text and SotMode in mutable fields and exposes them through
 * TripInfoSource under other names: getName returns text, getDescription returns subtitle, and
 * getDirection returns title.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;

public final class TripSotInfo implements TripInfoSource {

    public TalnolorDataTypes.SotMode sotMode;
    public String text;
    public String subtitle;
    public String title;

    /**
     * The arguments come in the order title, subtitle, text, which differs from the order in which
     * the getters map them.
     */
    public TripSotInfo(TalnolorDataTypes.SotMode sotMode, String title, String subtitle, String text) {
        this.sotMode = sotMode;
        this.title = title;
        this.subtitle = subtitle;
        this.text = text;
    }

    @Override
    public String getName() {
        return this.text;
    }

    @Override
    public String getDescription() {
        return this.subtitle;
    }

    @Override
    public TalnolorDataTypes.SotMode getSotMode() {
        return this.sotMode;
    }

    @Override
    public String getDirection() {
        return title;
    }


}
