/*
 * Picks line styles for journey legs. Walks and transfers are drawn dotted when PERL_WALK_DOTTED
 * is on, which is the default.
 */
package de.talnolor.utils;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.LineStyle;

import app.core.AppConfig;
import app.core.MapLocationItem2;

public class StyleUtils {
    /**
     * Returns the line style for walks and transfers depending on the "PERL_WALK_DOTTED" setting.
     */
    public static TalnolorDataTypes.LineStyle getChangeLineStyle() {
        return AppConfig.getInstance().getBoolean("PERL_WALK_DOTTED", true) ?
                TalnolorDataTypes.LineStyle.DOTTED : TalnolorDataTypes.LineStyle.SOLID;
    }

    public static TalnolorDataTypes.LineStyle getIvLineStyle(MapLocationItem2 leg) {
        // A missing leg gets no line at all.
        if (leg == null) {
            return TalnolorDataTypes.LineStyle.NONE;
        }
        TalnolorDataTypes.IVGisType gisType = leg.getGisType();
        if ((gisType == TalnolorDataTypes.IVGisType.WALK || gisType == TalnolorDataTypes.IVGisType.TRANSFER)
                && AppConfig.getInstance().getBoolean("PERL_WALK_DOTTED", true)) {
            return TalnolorDataTypes.LineStyle.DOTTED;
        }
        // Every other leg is drawn solid, and so are walks and transfers when the flag is off.
        return TalnolorDataTypes.LineStyle.SOLID;
    }
}
