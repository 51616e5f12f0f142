/*
 * Turns a GIS route service response into drawable route data: geometry built from encoded
 * polylines, route segment descriptions, and route and traffic messages. The extract methods walk
 * the fixed path of first service result, first connection and first section, and turn any failure
 * along it into null. Geometry goes through buildPolylineGroup or buildPolylineFromSections, which
 * look up each polyline by index in the common pool and decode it with decodePolyline into
 * RoutePoints gathered in a RouteGeometry.Builder. HCICommon is the shared lookup table for
 * polylines, line styles, locations, icons and traffic messages, and every index used here points
 * into it.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIDrawableLineStyle;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyPath;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIMessageType;
import de.talnolor.hci.model.HCIPolyPointLocationRef;
import de.talnolor.hci.model.HCIPolyline;
import de.talnolor.hci.model.HCIPolylineGroup;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_GisRoute;
import de.talnolor.hci.model.HCITrafficMessage;
import de.talnolor.utils.GooglePolylineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class GisRouteUtils {
    /**
     * Attempts to extract an HCIGisRoute object from an HCIResult (res.conL[0].secL[0].gis).
     *
     * @param res HCIResult to extract from
     * @return the HCIGisRoute object if found, otherwise null
     */
    public static HCIGisRoute extractGisRoute(HCIResult res) {
        try {
            HCIServiceResultFrame svcRes = res.getSvcResL().get(0);
            HCIServiceResult_GisRoute gisRes = (HCIServiceResult_GisRoute) svcRes.getRes();
            HCIConnection con = gisRes.getConL().get(0);

            // The first section must exist and carry GIS data; a connection with no sections
            // returns null here instead of failing on get(0).
            if (!con.getSecL().isEmpty() && con.getSecL().get(0).getGis() != null) {
                return con.getSecL().get(0).getGis();
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Prefers the geometry of the first section's GIS route and falls back to joining the child
     * sections' polylines only when buildRouteLine gives null, which happens when no GIS route was
     * found or its polyline group failed to build.
     */
    public static RouteGeometry extractRouteDescription(HCIResult res) {
        try {
            HCIServiceResultFrame svcRes = res.getSvcResL().get(0);
            HCIServiceResult_GisRoute gisRes = (HCIServiceResult_GisRoute) svcRes.getRes();
            HCIConnection con = gisRes.getConL().get(0);
            // Unlike extractGisRoute, this get(0) throws on an empty section list, and the catch
            // below turns that into null.
            HCIConSection sec = con.getSecL().get(0);

            RouteGeometry section = buildRouteLine(gisRes.getCommon(), extractGisRoute(res));
            if (section != null) {
                return section;
            }

            // Child sections go to buildPolylineFromSections, which returns null as a whole if any
            // child lacks polyline data.
            return buildPolylineFromSections(gisRes.getCommon(), sec.getChildSecL());

        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * Collects the route-level messages first, then each segment's messages in segment order, and
     * converts them all in one pass into MessageEntry objects added to the returned list; common
     * may be null, gisRoute must not be.
     */
    public static ArrayList collectRouteMessages(@Nullable HCICommon common, @NonNull HCIGisRoute gisRoute) {
        var messages = new ArrayList<MessageEntry>();
        var hciMessages = new ArrayList<HCIMessage>();
        if (gisRoute.getMsgL() != null) {
            hciMessages.addAll(gisRoute.getMsgL());
        }
        List<HCIGisRouteSegment> segL = gisRoute.getSegL();
        if (segL != null) {
            for (int i = 0; i < segL.size(); i++) {
                hciMessages.addAll(segL.get(i).getMsgL());
            }
        }
        TalnolorConverters.addMessagesDefault(messages, hciMessages, common, false, null);

        return messages;
    }

    /**
     * Returns null when no GIS route can be extracted, otherwise a list that may be empty; if the
     * common lookup data can't be reached, messages are still collected with a null common.
     */
    public static ArrayList getRouteMessages(HCIResult res) {
        var gisRoute = extractGisRoute(res);
        ArrayList messages = null;
        if (gisRoute != null) {
            HCICommon common = null;
            try {
                HCIServiceResultFrame svcRes = res.getSvcResL().get(0);
                HCIServiceResult_GisRoute gisRes = (HCIServiceResult_GisRoute) svcRes.getRes();
                common = gisRes.getCommon();
            } catch (Throwable ignored) {
            }
            messages = collectRouteMessages(common, gisRoute);
        }
        return messages;
    }

    /**
     * Null unless the path has a polyline group; otherwise the result of buildPolylineGroup, which
     * is itself null on any failure.
     */
    public static RouteGeometry extractPathPolyline(HCICommon common, HCIJourneyPath jPath) {
        if ((jPath != null) && (jPath.getPolyG() != null)) {
            return buildPolylineGroup(common, jPath.getPolyG());
        }
        return null;
    }

    /**
     * Returns null for a null route, or when buildPolylineGroup fails on the route's polyline
     * group.
     */
    public static RouteGeometry buildRouteLine(HCICommon common, HCIGisRoute gisRoute) {
        if (gisRoute == null) {
            return null;
        }
        RouteGeometry pd;
        if (gisRoute.getPolyG() != null) {
            pd = buildPolylineGroup(common, gisRoute.getPolyG());
        } else {
            // Without a polyline group the route still gets an empty RouteGeometry, so the two
            // flags below can still be set on it.
            pd = new RouteGeometry(new RouteGeometry.Builder());
        }
        // pd is null here only when buildPolylineGroup threw, and then no flags are set.
        if (pd != null) {
            pd.loading = gisRoute.getGetDescr();
            pd.failed = gisRoute.getGetPoly();
        }
        return pd;
    }

    /**
     * Builds traffic locations and traffic-coloured lines for a route. Returns null when common is
     * null or when the route and its segments carry no messages at all; otherwise it returns a
     * result even if no message is of traffic type, with empty locations and empty geometry.
     */
    public static LocationResult2 buildTrafficInfo(HCICommon common, HCIGisRoute gisRoute) {
        if (common == null) {
            return null;
        }
        var hciMessages = new ArrayList<HCIMessage>();
        if (gisRoute.getMsgL() != null) {
            hciMessages.addAll(gisRoute.getMsgL());
        }
        List<HCIGisRouteSegment> segL = gisRoute.getSegL();
        if (segL != null) {
            for (int i = 0; i < segL.size(); i++) {
                hciMessages.addAll(segL.get(i).getMsgL());
            }
        }

        if (hciMessages.isEmpty()) {
            return null;
        }

        var parser = new LocationResultParser();
        var locations = new Vector<Location>();
        var builder = new RouteGeometry.Builder();
        // Only TRAF messages whose traffic-message index resolves in common contribute; all other
        // messages are skipped.
        for (HCIMessage m : hciMessages) {
            if (m.getType() != HCIMessageType.TRAF) {
                continue;
            }
            HCITrafficMessage trf = HciUtils.getItemOrNull(common.getTrffMsgL(), m.getTrfMsgX());
            if (trf == null) {
                continue;
            }
            // Location and geometry are handled independently, so a traffic message with no
            // resolvable location can still add lines.
            HCILocation hciLoc = HciUtils.getItemOrNull(common.getLocL(), trf.getLocX());
            if (hciLoc != null) {
                Location loc = LocationResultParser.parseLocation(common, hciLoc);
                if (trf.getName() != null) {
                    // The traffic message's name replaces the parsed location's name through a
                    // location builder seeded with the parsed location.
                    loc = new Location.LocationBuilder(loc).withName(trf.getName()).build();
                }
                locations.add(loc);
            }

            HCIIcon icon = HciUtils.getItemOrNull(common.getIcoL(), trf.getIcoX());
            // When an icon resolves, its background colour, converted to ARGB, overrides the line
            // colour of every section of this message; without an icon each section keeps its own
            // colour.
            Integer iconColor = icon != null ? HciMapper.toArgb(icon.getBg()) : null;

            // A traffic message with a null polyline group makes buildPolylineGroup throw inside
            // its try and return null, so such messages are skipped.
            RouteGeometry td = buildPolylineGroup(common, trf.getPolyG());
            if (td == null || td.getSections().isEmpty()) {
                continue;
            }
            for (RoutePoints section : td.getSections()) {
                // Each section is rewrapped with a PolylineStyle built from its routeOptions and
                // added to the one shared builder, so all traffic lines end up in a single
                // RouteGeometry.
                var iStyle = new PolylineStyle(section.routeOptions);
                if (iconColor != null) {
                    iStyle.setColor(iconColor);
                }
                var points = new RoutePoints(section.points, iStyle);
                builder.sections.add(points);
            }
        }

        var pd = new RouteGeometry(builder);
        // Pairs the collected traffic locations with the combined traffic geometry.
        var tmpRet = new LocationResult2();
        tmpRet.locations = locations;
        tmpRet.source = pd;

        return tmpRet;
    }

    /**
     * Attempts to extract the route as segment list. Returns null if extraction isn't possible.
     *
     * @param res HCIResult to extract from
     * @return the segments. null if no segments were found.
     */
    public static Vector extractRouteSegments(HCIResult res) {
        // Same fixed path as above; a first section with a null GIS route throws, and the catch
        // turns that into null.
        try {
            HCIServiceResultFrame svcRes = res.getSvcResL().get(0);
            HCIServiceResult_GisRoute gisRes = (HCIServiceResult_GisRoute) svcRes.getRes();
            HCIConnection con = gisRes.getConL().get(0);
            HCIConSection sec = con.getSecL().get(0);

            // Only a non-null segment list is converted; buildSegments also returns null for an
            // empty list.
            if (sec.getGis().getSegL() != null) {

                List<HCIGisRouteSegment> segL = sec.getGis().getSegL();
                return buildSegments(gisRes.getCommon(), segL);
            }
        } catch (Throwable ignored) {
        }

        return null;
    }

    /**
     * Null unless the journey has a polyline group; otherwise the result of buildPolylineGroup.
     */
    public static RouteGeometry extractJourneyPolyline(HCICommon common, HCIJourney j) {
        if ((j != null) && (j.getPolyG() != null)) {
            return buildPolylineGroup(common, j.getPolyG());
        }
        return null;
    }

    /**
     * All or nothing: returns null for a null or empty list, or as soon as any child section lacks
     * GIS data, a polyline group or polyline indices. Otherwise it joins every decodable polyline
     * of every section in order; children with indices [0,1] and [2] give three sections if all
     * decode. There is no try here, so a bad index or a null common reaches the caller as an
     * exception.
     */
    public static RouteGeometry buildPolylineFromSections(HCICommon common, List l) {
        if ((l == null) || (l.size() == 0)) {
            return null;
        }

        var builder = new RouteGeometry.Builder();
        for (Object o : l) {
            var sec = (HCIConSection) o;
            if ((sec.getGis()==null) || (sec.getGis().getPolyG()==null) || (sec.getGis().getPolyG().getPolyXL().isEmpty())) {
                return null;
            }

            for (int idx : sec.getGis().getPolyG().getPolyXL()) {
                RoutePoints section = decodePolyline(common, common.getPolyL().get(idx));
                // A polyline that fails to decode is skipped rather than ending the build.
                if (section == null) {
                    continue;
                }
                builder.sections.add(section);
            }
        }
        return new RouteGeometry(builder);
    }

    /**
     * Decodes the group's polyline indices in order and skips undecodable ones. Any exception,
     * whether from a null group, an index outside the polyline pool or the graph conversion,
     * returns null instead of partial geometry.
     */
    public static RouteGeometry buildPolylineGroup(HCICommon common, HCIPolylineGroup polyG) {
        try {
            var builder = new RouteGeometry.Builder();
            for (Integer idx : polyG.getPolyXL()) {
                RoutePoints section = decodePolyline(common, common.getPolyL().get(idx));
                if (section == null) {
                    continue;
                }
                builder.sections.add(section);
            }

            // Runs after all sections are decoded, so an exception from the graph conversion
            // discards the decoded sections as well.
            GraphConverter.convertGraphs(common, polyG.getViewAlternatives());
            return new RouteGeometry(builder);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds one RoutePoints: the line style comes from the common draw-style pool by index, the
     * coordinates from decoding the encoded YX string, and the point-to-location map from the
     * polyline's location references. Returns null for a missing polyline or encoding, or when any
     * throwable occurs while decoding.
     */
    public static RoutePoints decodePolyline(HCICommon common, HCIPolyline polyL) {
        try {
            if ((polyL == null) || (polyL.getCrdEncYX() == null)) {
                return null;
            }
            HCIDrawableLineStyle ls = HciUtils.getItemOrNull(common.getLDrawStyleL(), polyL.getLDrawStyleX());
            TalnolorLineStyle lStyle = new TalnolorLineStyle(common, ls, null);

            List<GeoPoint> poly = GooglePolylineUtils.decode(polyL.getCrdEncYX());

            List<HCIPolyPointLocationRef> locRefs = polyL.getPpLocRefL();
            var locMap = new HashMap<Integer, Location>();
            var parser = new LocationResultParser();
            // Every reference's location is parsed, but only references with a point index are
            // kept, keyed by that index; a repeated index keeps the last location.
            for (HCIPolyPointLocationRef ref : locRefs) {
                HCILocation hciLoc = HciUtils.getItemOrNull(common.getLocL(), ref.getLocX());
                Location loc = LocationResultParser.parseLocation(common, hciLoc);
                if (ref.getPpIdx() != null) {
                    locMap.put(ref.getPpIdx(), loc);
                }
            }
            var pd = new RoutePoints(poly, lStyle);
            pd.locationsByIndex = locMap;
            return pd;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Wraps each segment in a RouteSegmentInfo in input order; null or empty input returns null,
     * and so does any throwable, such as an element that isn't a segment.
     */
    public static Vector buildSegments(HCICommon common, List l) {
        try {
            if ((l == null) || (l.size() <= 0)) {
                return null;
            }
            Vector v = new Vector();
            for (Object o : l) {
                HCIGisRouteSegment desc = (HCIGisRouteSegment) o;
                v.addElement(new RouteSegmentInfo(desc, common));
            }
            return v;
        } catch (Throwable t) {
            return null;
        }
    }
}
