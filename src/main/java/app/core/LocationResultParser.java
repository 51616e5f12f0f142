/*
 * Converts HCI service responses into the app's `Location` objects and related results.
 * `fillLocation` does the core work: it copies an `HCILocation` into a builder seeded from an
 * existing `Location`. Along the way it resolves index references (remarks, products, icons, main
 * mast) against the shared `HCICommon` tables of the same response. The public parse methods
 * select suitable frames from an `HCIResult` and delegate to it. Across these methods, a frame's
 * error code of null is treated like `OK`, and frames carrying any other error are ignored or
 * yield an empty or null result.
 */
package app.core;

import android.text.TextUtils;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGrid;
import de.talnolor.hci.model.HCIGridItem;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationState;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIRevitalizedLocation;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_EventSearch;
import de.talnolor.hci.model.HCIServiceResult_LocDetails;
import de.talnolor.hci.model.HCIServiceResult_LocGeoPos;
import de.talnolor.hci.model.HCIServiceResult_LocMatch;
import de.talnolor.hci.model.HCIServiceResult_LocSearch;
import de.talnolor.hci.model.HCIServiceResult_StationBoard;
import de.talnolor.hci.model.HCIServiceResult_TripSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

public final class LocationResultParser {

    /**
     * Sorts by ascending distance through int subtraction; for distances 120 and 80 the result is
     * 40, so the location at 80 comes first.
     */
    public final Comparator<Location> distanceComparator = (left, right) -> left.getDistance() - right.getDistance();

    /**
     * Reads only the first service frame. The common data comes from a location-details,
     * trip-search or station-board result; any other result type returns an empty list.
     */
    public ArrayList<RevitalisationEntry> parseRevitalizedLocations(HCIResult result) {
        ArrayList<RevitalisationEntry> revitalisationEntries = new ArrayList<>();

        if (result == null || result.getSvcResL().size() == 0) {
            return revitalisationEntries;
        }

        HCIServiceResultFrame serviceResultFrame = result.getSvcResL().get(0);
        HCICommon hciCommon = null;
        if (serviceResultFrame.getRes() instanceof HCIServiceResult_LocDetails) {
            HCIServiceResult_LocDetails locationDetails = (HCIServiceResult_LocDetails) serviceResultFrame.getRes();
            hciCommon = locationDetails.getCommon();
        }
        else if (serviceResultFrame.getRes() instanceof HCIServiceResult_TripSearch) {
            HCIServiceResult_TripSearch tripSearch = (HCIServiceResult_TripSearch) serviceResultFrame.getRes();
            hciCommon = tripSearch.getCommon();
        }
        else if (serviceResultFrame.getRes() instanceof HCIServiceResult_StationBoard) {
            HCIServiceResult_StationBoard stationBoard = (HCIServiceResult_StationBoard) serviceResultFrame.getRes();
            hciCommon = stationBoard.getCommon();
        }

        List<HCIRevitalizedLocation> reviLocations = null;
        if (hciCommon != null) {
            reviLocations = HciConnectionUtilsKt.getRequestLocations(hciCommon);
        }
        if (reviLocations == null) {
            return revitalisationEntries;
        }

        // Checked only after the revitalized locations were found, so a frame with an error yields
        // an empty list even if it carries locations.
        if (serviceResultFrame.getErr() != HCIServiceError.OK && serviceResultFrame.getErr() != null) {
            return revitalisationEntries;
        }

        for (HCIRevitalizedLocation reviLoc : reviLocations) {
            Location loc = null;
            // Entries without a location are still added, with a null `Location`.
            if (reviLoc.getLoc() != null) {
                loc = parseLocation(hciCommon, reviLoc.getLoc());
            }
            TalnolorDataTypes.RevitalisationState state;
            // Maps `UP` to `UPDATE` and `BR` to `BROKEN`; every other state counts as `VALID`.
            switch (reviLoc.getState()) {
                case UP:
                    state = TalnolorDataTypes.RevitalisationState.UPDATE;
                    break;
                case BR:
                    state = TalnolorDataTypes.RevitalisationState.BROKEN;
                    break;
                default:
                    state = TalnolorDataTypes.RevitalisationState.VALID;
                    break;
            }
            revitalisationEntries.add(new RevitalisationEntry(reviLoc.getEteId(), state, loc));
        }

        return revitalisationEntries;
    }

    /**
     * Starts from a fresh `Location` and always takes the name from the HCI data.
     */
    public static Location parseLocation(HCICommon common, HCILocation hcILocation) {
        return fillLocation(hcILocation, common, new Location(), false);
    }

    /**
     * The builder starts from `locationObj`, so any field the HCI data does not supply keeps its
     * old value. With `ignoreName` set, the old name is kept, though the provider renaming further
     * down still replaces it when that option is enabled.
     */
    public static Location fillLocation(HCILocation hcILocation, HCICommon common, Location locationObj, boolean ignoreName) {
        final Location.LocationBuilder l = new Location.LocationBuilder(locationObj);
        if (!ignoreName) {
            l.withName(hcILocation.getName() != null ? hcILocation.getName() : "");
        }

        l.remoteId = hcILocation.getLid();
        if (hcILocation.getDist() != null) {
            // A missing distance keeps the value already in the builder instead of resetting it.
            l.distance = hcILocation.getDist();
        }

        // Location type codes, 0 for unknown types
        int type = 0;
        if (hcILocation.getType() != null) {
            switch (hcILocation.getType()) {
                case S:
                    type = 1;
                    break;
                case A:
                    type = 2;
                    break;
                case P:
                    type = 3;
                    break;
                case C:
                    type = 4;
                    break;
                case HL:
                    type = 8;
                    break;
                case MCP:
                    type = 9;
                    break;
            }
        }
        l.type = type;

        String extId = hcILocation.getExtId();
        if (extId != null) {
            // A non-numeric external id, for example "A12", leaves `stationNumber` unchanged.
            try {
                l.stationNumber = Integer.parseInt(extId);
            } catch (NumberFormatException ignored) {
            }
        }

        HCICoord hcCoord = hcILocation.getCrd();
        if (hcCoord != null) {
            // HCI `y` is passed as the first geo-point argument and `x` as the second; `z` becomes
            // the altitude.
            l.withGeoPoint(hcCoord.getY(), hcCoord.getX()).altitude = hcCoord.getZ();

            ArrayList<FloorGraph> graphs = GraphConverter.convertGraphs(common, hcCoord.getViewAlternatives());
            // Floor information is set only when at least one graph was converted, so a location
            // without view alternatives keeps its previous floor info.
            if (!graphs.isEmpty()) {
                l.floorInfo = new FloorInfo(graphs);
            }
        }

        l.toRefine = false;
        // A missing state is treated like state `M`: both mark the location as needing refinement.
        if (hcILocation.getState() == null || hcILocation.getState() == HCILocationState.M) {
            l.toRefine = true;
        }

        // A null or zero product class keeps the existing mask.
        if (hcILocation.getPCls() != null && hcILocation.getPCls() != 0) {
            l.productMask = hcILocation.getPCls();
        }

        l.mapSelectable = hcILocation.getIsRoutable();

        // Remark references are indices into the common remark list. `W` remarks with a non-empty
        // URL set the website; `I` remarks become info texts; other types are ignored. The info
        // text list is replaced even when it ends up empty.
        if (hcILocation.getRRefL().size() != 0 && common != null) {
            HCIRemark remark;
            ArrayList<InfoText> infotexts = new ArrayList<>();

            for (int i = 0; i < hcILocation.getRRefL().size(); i++) {
                remark = common.getRemL().get(hcILocation.getRRefL().get(i));

                switch (remark.getType()) {
                    case W:
                        if (!TextUtils.isEmpty(remark.getUrl())) {
                            l.websiteURL = remark.getUrl();
                        }
                        break;
                    case I:
                        infotexts.add(new InfoText(remark.getCode(), remark.getTxtN()));
                }
            }

            l.infotexts = infotexts;
        }

        List<HCIMessage> messages = hcILocation.getMsgL();
        if (messages != null && common != null) {
            ArrayList<MessageEntry> converted = new ArrayList<>(messages.size());
            // Messages are converted using the name currently held by the builder.
            TalnolorConverters.addMessagesDefault(converted, messages, common, false, l.name);
            l.messages = converted;

            // A `W` remark linked from a message overrides any website taken from the remark
            // references above, and the last one with a URL wins.
            for (HCIMessage message : messages) {
                HCIRemark remark = HciUtils.getItemOrNull(common.getRemL(),message.getRemX());
                if (remark != null && remark.getType() == HCIRemarkType.W) {
                    if(!TextUtils.isEmpty(remark.getUrl())) {
                        l.websiteURL = remark.getUrl();
                    }
                }
            }
        }

        // Product references index into the common product list. Null products are kept as null
        // entries, so the result has one entry per reference: a reference list of two indices
        // always gives two entries.
        if (hcILocation.getPRefL().size() != 0 && common != null) {
            ArrayList<GenericProduct> products = new ArrayList<>();
            for (int i = 0; i < hcILocation.getPRefL().size(); i++) {
                HCIProduct hcProduct = common.getProdL().get(hcILocation.getPRefL().get(i));
                GenericProduct product = hcProduct == null ? null : new GenericProduct(new TalnolorProduct(hcProduct, common));
                if (product != null && hcProduct.getHimIdL() != null) {
                    product.setHimMessageIds(hcProduct.getHimIdL());
                }
                products.add(product);
            }

            l.products = products;
        }

        if (hcILocation.getMcpData() != null) {
            if (hcILocation.getMcpData().getExtCont() != null) {
                l.extCont = ContentConverter.toExternalContent(hcILocation.getMcpData().getExtCont(), common);
            }
        }

        HCIIcon hcIcon = null;
        if (common != null) {
            hcIcon = HciUtils.getItemOrNull(common.getIcoL(), hcILocation.getIcoX());
        }

        // Without common data, or when the icon lookup returns null, the existing icon is kept.
        if (hcIcon != null) {
            l.icon = TalnolorConverters.iconToStyle(hcIcon);
        }

        // Grids are built only when the incoming `locationObj` has neither opening hours nor
        // service information. The check reads the original object, not the builder.
        if (hcILocation.getGridL().size() != 0 && !(locationObj.hasOpeningHours() || locationObj.hasServiceInformation())) {
            ArrayList<DataGrid> dataGrids = new ArrayList<>();

            for (int i = 0; i < hcILocation.getGridL().size(); i++) {
                HCIGrid hcGrid = hcILocation.getGridL().get(i);

                DataGrid dataGrid = null;
                // A null grid still adds a null entry, keeping positions aligned with the grid
                // list.
                if (hcGrid != null) {
                    dataGrid = new DataGrid(
                            hcGrid.getType().toString(),
                            hcGrid.getNCols(),
                            hcGrid.getNRows(),
                            hcGrid.getTitle()
                    );
                    for (int j = 0; j < hcGrid.getItemL().size(); j++) {
                        HCIGridItem hcItem = hcGrid.getItemL().get(j);
                        for (int k = 0; k < hcItem.getRemL().size(); k++) {
                            int remX = hcItem.getRemL().get(k);
                            // An index of -1 marks an item without a remark and is skipped.
                            if (remX != -1) {
                                int col = hcItem.getCol();
                                int row = hcItem.getRow();

                                String remark = common.getRemL().get(remX).getTxtN();

                                // Cells outside the grid's entry array are dropped silently. With
                                // 2 columns and 3 rows, an item at column 2 or row 3 is ignored,
                                // while column 1, row 2 is stored.
                                if (col >= 0 && col < dataGrid.getEntries().length && row >= 0 && row < dataGrid.getEntries()[col].length) {
                                    dataGrid.getEntries()[col][row] = remark;
                                }
                            }
                        }
                    }
                }

                dataGrids.add(dataGrid);
            }

            l.dataGrids = dataGrids;
        }

        if (hcILocation.getMcpData() != null && hcILocation.getMcpData().getProvider() != null) {
            // With the `NAME_PROVIDER` option enabled, the name becomes provider plus raw name in
            // parentheses; for provider "X" and name "Central" that gives "X (Central)".
            if (AppConfig.getInstance().getBoolean("NAME_PROVIDER", false)) {
                l.withName(hcILocation.getMcpData().getProvider() + " (" + hcILocation.getName() + ")");
            }
            l.provider = hcILocation.getMcpData().getProvider();
        }

        if (hcILocation.getMcpData() != null && hcILocation.getMcpData().getClickout() != null) {
            l.interAppUrl = hcILocation.getMcpData().getClickout();
        }

        // Children are parsed recursively against the same common data, each into a fresh
        // `Location`.
        if (hcILocation.getChildLocL() != null && !hcILocation.getChildLocL().isEmpty()) {
            ArrayList<Location> children = new ArrayList<>(hcILocation.getChildLocL().size());
            for (HCILocation child : hcILocation.getChildLocL()) {
                children.add(parseLocation(common, child));
            }

            l.childLocations = children;
        }

        // Only locations explicitly flagged as not being a main mast resolve their main mast. The
        // index must lie inside the common location list, and the target is parsed recursively.
        if (hcILocation.getIsMainMast() != null && !hcILocation.getIsMainMast()) {
            if (hcILocation.getMMastLocX() != null && hcILocation.getMMastLocX() >= 0 && common != null
                    && common.getLocL() != null && hcILocation.getMMastLocX() < common.getLocL().size()) {
                Location mainMast = parseLocation(common, common.getLocL().get(hcILocation.getMMastLocX()));
                l.mainMast = mainMast;
            }
        }

        l.favorable = LocationFavorableKt.isFavorable(hcILocation);

        // Set tariff
        if (hcILocation.getTrfRes() != null) {
            l.tariff = TransferParser.INSTANCE.buildTariffResult(hcILocation.getTrfRes(), hcILocation.getOvwTrfRefL(), null, common);
        }

        l.description = hcILocation.getDescr();

        l.contentStyle = HciMapper.toLocationStyleInfo(common, hcILocation);

        l.mapDisplayMode = HciMapper.getMapDisplayMode(common, hcILocation);

        // The marker template is looked up only when common data exists and is kept only when
        // non-null, so otherwise the builder keeps its previous template.
        if (common != null) {
            String markerStyleTemplate = HciMapper.getMarkerStyleTemplate(common, hcILocation);
            if (markerStyleTemplate != null) {
                l.mapMarkerContentStyleTemplateId = markerStyleTemplate;
            }
        }

        return l.build();
    }

    @SneakyThrows
    public Location parseLocationDetails(HCIResult hcResult, Location oldLocation, boolean ignoreRemote) {
        if (hcResult == null || hcResult.getSvcResL().size() == 0) {
            return null;
        }

        HCIServiceResultFrame frame = hcResult.getSvcResL().get(0);
        RequestError serviceError = HciMapper.toServiceErrorInfo(hcResult, frame.getErr());
        if (serviceError != null) {
            throw HttpRequestTask.<RuntimeException>sneakyThrow(new RequestException3(serviceError));
        }

        if (frame.getRes() == null) {
            return null;
        }

        List<HCILocation> hcLocations = ((HCIServiceResult_LocDetails) frame.getRes()).getLocL();
        HCICommon hcCommon = ((HCIServiceResult_LocDetails) frame.getRes()).getCommon();

        if (hcLocations == null || hcLocations.size() != 1 || (frame.getErr() != HCIServiceError.OK && frame.getErr() != null)) {
            return null;
        }

        return fillLocation(hcLocations.get(0), hcCommon, oldLocation, ignoreRemote);
    }

    /**
     * Collects locations from every frame of a match, geo-position or search result; frames of
     * other types or with errors are skipped. Locations without coordinates are dropped. Unless
     * `includeDoubles` is set, duplicates by `equals` are dropped across all frames. If any frame
     * was a geo-position result, the whole combined list is sorted by distance at the end.
     */
    public final Vector<Location> parseLocationList(HCIResult locationResult, boolean includeDoubles) {
        List<HCILocation> hcLocations = null;
        Vector<Location> locations = new Vector<>();

        if (locationResult == null || locationResult.getSvcResL().size() == 0) {
            return locations;
        }

        HCICommon hcCommon;
        boolean sorted = false;
        for (int serviceLevel = 0; serviceLevel < locationResult.getSvcResL().size(); serviceLevel++) {
            HCIServiceResultFrame frame = locationResult.getSvcResL().get(serviceLevel);
            hcLocations = null;
            hcCommon = null;

            if (frame.getRes() instanceof HCIServiceResult_LocMatch) {
                hcLocations = ((HCIServiceResult_LocMatch) frame.getRes()).getMatch().getLocL();
                hcCommon = ((HCIServiceResult_LocMatch) frame.getRes()).getCommon();
            } else if (frame.getRes() instanceof HCIServiceResult_LocGeoPos) {
                hcLocations = ((HCIServiceResult_LocGeoPos) frame.getRes()).getLocL();
                hcCommon = ((HCIServiceResult_LocGeoPos) frame.getRes()).getCommon();
                sorted = true;
            } else if (frame.getRes() instanceof HCIServiceResult_LocSearch) {
                hcLocations = ((HCIServiceResult_LocSearch) frame.getRes()).getLocL();
                hcCommon = ((HCIServiceResult_LocSearch) frame.getRes()).getCommon();
            }

            if (hcLocations == null || (frame.getErr() != HCIServiceError.OK && frame.getErr() != null)) {
                continue;
            }

            for (HCILocation hcLoc : hcLocations) {
                if (hcLoc.getCrd() == null) {
                    continue;
                }

                Location l = parseLocation(hcCommon, hcLoc);
                if (includeDoubles || !locations.contains(l)) {
                    locations.add(l);
                }
            }
        }

        if (sorted) {
            Collections.sort(locations, distanceComparator);
        }

        return locations;
    }

    /**
     * The first frame holding an event-search result without an error wins; later frames are not
     * examined.
     */
    public EventSearchResult parseEventSearch(HCIResult hcResult) {
        if (hcResult == null || hcResult.getSvcResL().size() == 0) {
            return null;
        }

        HCIServiceResult_EventSearch eventResult;
        for (HCIServiceResultFrame frame : hcResult.getSvcResL()) {
            if (!(frame.getRes() instanceof HCIServiceResult_EventSearch) || (frame.getErr() != HCIServiceError.OK && frame.getErr() != null)) {
                continue;
            }

            eventResult = (HCIServiceResult_EventSearch) frame.getRes();
            return new EventSearchResult(eventResult);
        }

        return null;
    }
}
