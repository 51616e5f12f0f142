/*
 * Converts between ShapeStyle values and Google Maps pattern lists for map shape components.
 */
package app.core;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.PatternItem;

import de.talnolor.maps.ShapeStyle;
import de.talnolor.maps.marker.MapShapeComponent;

import java.util.ArrayList;
import java.util.List;

public abstract class MapShapeStyles implements MapShapeComponent {

    public static ArrayList toPatternItems(ShapeStyle style) {
        // A null style gives a null pattern, which Google Maps draws as a solid line.
        return style == null ? null : ShapeStylePatternsKt.toPatternItems(style);
    }

    public static ShapeStyle fromPatternItems(List<PatternItem> pattern) {
        if(pattern == null) {
            return ShapeStyle.SOLID_STROKED;
        }

        // Only exact two-item patterns are recognised: dot then gap means dotted, and dash then
        // gap means dashed. A null or any other pattern, such as dash-gap-dot-gap, falls back to
        // SOLID_STROKED.
        if(pattern.size() == 2 && pattern.get(0) instanceof Dot && pattern.get(1) instanceof Gap) {
            return ShapeStyle.DOTTED_STROKED;
        }

        if(pattern.size() == 2 && pattern.get(0) instanceof Dash && pattern.get(1) instanceof Gap) {
            return ShapeStyle.DASHED_STROKED;
        }

        return ShapeStyle.SOLID_STROKED;
    }
}
