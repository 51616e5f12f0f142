package app.core;

import android.util.Log;

import de.talnolor.data.Location;
import de.talnolor.gson.Gson;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIAntiViaLocation;
import de.talnolor.hci.model.HCIGisFilter;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCITariffRequest;
import de.talnolor.hci.model.HCIViaLocation;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A builder that translates query parameters for journeys from
 * {@link ConnectionRequestParams} instances
 * into HCI requests
 */
public final class HciRequestBuilder {

    /**
     * Immutable after construction. The same configuration, handlers and tariff request apply to
     * every request built.
     */
    public final HciInterfaceConfiguration configuration;
    public final Map<String, HciOptionHandler<?>> optionHandlers;
    public final HCITariffRequest tariffRequest;

    /**
     * Create a new instance.
     *
     * @param configuration  the HCI interface configuration
     * @param optionHandlers a map of hci option handlers for app-specific options (key is the option's ID)
     * @param tariffRequest  the HCI tariff request to apply on requests when tariff requests are available
     */
    public HciRequestBuilder(
            final HciInterfaceConfiguration configuration,
            final Map<String, HciOptionHandler<?>> optionHandlers,
            final HCITariffRequest tariffRequest) {

        this.configuration = configuration;
        this.optionHandlers = optionHandlers;
        this.tariffRequest = tariffRequest;
    }


    /**
     * Copy all journey query parameters from the search parameter instance into
     * the HCI request parameter instance.
     *
     * @param dest   the HCI request parameter instance to copy the parameters into
     * @param source the data structure providing all journey query parameters
     */
    public final void fillJourneyRequest(final TripSearchRequest dest, final ConnectionRequestParams source) {
        // dest fills both roles, so it receives start, target and all other base parameters.
        fillBaseRequest(dest, dest, source);

        List<HCIJourneyFilter> filters = dest.getJnyFltrL();

        // Filters pushed with the request replace the variant and option filters entirely. The two
        // are never merged.
        if (source.getPushJourneyFilters() != null) {
            // use the custom journey filters given by the request
            for (CompositeKey res : source.getPushJourneyFilters()) {
                try {
                    HCIJourneyFilter filterResult = new HCIJourneyFilter();
                    filterResult.setType(HCIJourneyFilterType.fromValue(res.developerId));
                    filterResult.setMode(HCIJourneyFilterMode.fromValue(res.pushType));
                    filterResult.setValue(res.pushId);
                    filterResult.setMeta(res.id);
                    // A sequence of -1 means no location index is set on the filter.
                    if (res.sequence != -1) {
                        filterResult.setLocIdx(res.sequence);
                    }
                    filters.add(filterResult);
                } catch (Exception e) {
                    Log.w("HciRequestBuilder", "Journey filter could not be applied and is skipped", e);
                }
            }
        } else {
            // apply filters depending on configuration and query parameters
            List<HCIGisFilter> gisFilters = null;

            final Map<String, HciOptionHandler<?>> handlers = optionHandlers;

            addVariantFilters(filters, source);
            addOptionFilters(filters, gisFilters, source, handlers);
        }

        dest.setJnyFltrL(filters);

    }

    /**
     * Copy start, target and via locations as well as the passlist, polyline, tariff and eco
     * flags from the request parameter data structure into the HCI request parameter instances.
     *
     * @param options  the HCI request parameter instance receiving start and target, may be null
     * @param options2 the HCI request parameter instance receiving the remaining parameters
     * @param source   the data structure providing all required parameters
     */
    public final void fillBaseRequest(final JourneyRequestOptions options, final JourneyRequestOptions2 options2, final ConnectionRequestParams source) {
        // source is required. options may be null, but options2 is always written to.
        if (source == null) {
            throw new IllegalArgumentException("parameter may not be null");
        }

        // Without options, start and target are not set at all.
        if (options != null) {
            List<HCILocation> black = new LinkedList<>();
            black.add(LocationConverter.toTalnolorLocation(source.getStart()));
            options.setDepLocL(black);

            List<HCILocation> blackTarget = new LinkedList<>();
            blackTarget.add(LocationConverter.toTalnolorLocation(source.getTarget()));
            options.setArrLocL(blackTarget);
        }

        LinkedList<HCIViaLocation> viaL = new LinkedList<>();

        // Via slots from 0 up to getMaxVias are scanned and empty slots are skipped.
        // Example: vias in slots 0 and 2 give a list of two.
        for (int i = 0; i < AppConfig.getInstance().getMaxVias(); i++) {
            Location via = source.getVia(i);
            if (via != null) {
                HCIViaLocation v = new HCIViaLocation();
                v.setLoc(LocationConverter.toTalnolorLocation(via));
                viaL.add(v);

                v.setMin(source.getViaDuration(i));
            }
        }

        // The via list is only set when at least one via exists. Otherwise options2 keeps its
        // previous value.
        if (viaL.size() > 0) {
            options2.setViaLocL(viaL);
        }

        // Passlist falls back to the configuration when the request leaves it unset. Polyline is
        // left untouched in that case.
        if (source.isGetPasslist() != null) {
            options2.setGetPasslist(source.isGetPasslist());
        } else {
            options2.setGetPasslist(configuration.isPasslistRequestAvailable());
        }
        if (source.isGetPolyline() != null) {
            options2.setGetPolyline(source.isGetPolyline());
        }
        // Tariff and eco flags always come from the configuration, never from the request.
        options2.setGetTariff(configuration.isTariffRequestAvailable());
        options2.setGetEco(configuration.isEcoRequestAvailable());
    }

    /**
     * Copy the base parameters and additionally direction, anti via locations, change options,
     * tariff request and journey and GIS filters into the HCI request parameter instances.
     *
     * @param options  the HCI request parameter instance receiving start, target and direction, may be null
     * @param options2 the HCI request parameter instance receiving the remaining parameters
     * @param source   the data structure providing all required parameters
     */
    public final void fillRequest(final JourneyRequestOptions options, final JourneyRequestOptions2 options2, final ConnectionRequestParams source) {

        fillBaseRequest(options, options2, source);

        if (options != null) {
            // The outward and return direction flags both follow isDepart.
            options.setOutFrwd(source.isDepart());
            options.setRetFrwd(source.isDepart());
            options.setIndoor(source.getOptionBool("indoor"));
        }


        LinkedList<HCIAntiViaLocation> antiViaL = new LinkedList<>();

        // Anti via slots from 0 up to getMaxAntiVias are scanned. Empty slots are skipped and the
        // list is only set when non-empty.
        for (int i = 0; i < AppConfig.getInstance().getMaxAntiVias(); i++) {
            Location antiVia = source.getAntiVia(i);
            if (antiVia != null) {
                HCIAntiViaLocation v = new HCIAntiViaLocation();
                v.setLoc(LocationConverter.toTalnolorLocation(antiVia));
                antiViaL.add(v);
            }
        }

        if (antiViaL.size() > 0) {
            options2.setAntiViaLocL(antiViaL);
        }

        options2.setEconomic(source.getOptionBool("lowCost"));

        // The change time options are only written when modified. Their values must be Integers or
        // the cast fails.
        if (source.getModifiedOption("minChangeTime") != null) {
            options2.setMinChgTime((Integer) source.getModifiedOption("minChangeTime"));
        }
        if (source.getModifiedOption("changeSpeed") != null) {
            options2.setExtChgTime((Integer) source.getModifiedOption("changeSpeed"));
        }
        if (source.getModifiedOption("additionalChangeTime") != null) {
            options2.setSupplChgTime((Integer) source.getModifiedOption("additionalChangeTime"));
        }
        // directConnection forces a maximum of 0 changes and overrides any modified
        // maxChangeCount.
        Integer maxChg = source.getOptionBool("directConnection") ? Integer.valueOf(0) : ((Integer) source.getModifiedOption("maxChangeCount"));
        if (maxChg != null) {
            options2.setMaxChg(maxChg);
        }

        if (configuration.isTariffRequestAvailable()) {
            options2.setTrfReq(tariffRequest);
        }

        // Only ever sets true. An unset option leaves the existing value.
        if (source.getOptionBool("unsharpSearch")) {
            options2.setUshrp(true);
        }


        // Filters are appended to the lists options2 already holds.
        List<HCIJourneyFilter> filters = options2.getJnyFltrL();
        List<HCIGisFilter> gisFilters = options2.getGisFltrL();

        addVariantFilters(filters, source);

        final Map<String, HciOptionHandler<?>> handlers = optionHandlers;

        addOptionFilters(filters, gisFilters, source, handlers);

        options2.setJnyFltrL(filters);
        options2.setGisFltrL(gisFilters);

    }

    /**
     * @param into  this method will add the results here
     * @param input the input data structure using all relevant parameters which can help to determine those filters
     */
    public static void addVariantFilters(final List<HCIJourneyFilter> into, final ConnectionRequestParams input) {
        // always add group filter first
        if (input.getRequestVariant() != null) {
            HCIJourneyFilter filter = new HCIJourneyFilter();
            filter.setType(HCIJourneyFilterType.GROUP);
            filter.setMode(HCIJourneyFilterMode.INC);
            filter.setValue(input.getRequestVariant());
            into.add(filter);
        }

        // An empty product string adds no product filter.
        if (input.getProducts() != null && input.getProducts().length() > 0) {
            HCIJourneyFilter filter = new HCIJourneyFilter();
            filter.setType(HCIJourneyFilterType.PROD);
            filter.setMode(HCIJourneyFilterMode.BIT);
            filter.setValue(input.getProducts());
            into.add(filter);
        }

        // Needs the feature flag. Lines are joined with commas and are included or excluded
        // according to the request.
        if (AppConfig.getInstance().getBoolean("CONN_OPTIONS_ENABLE_LINE_FILTER", false) && input.getJourneyFilterLines() != null) {
            HCIJourneyFilterMode mode = input.isJourneyFilterLinesInclude() ? HCIJourneyFilterMode.INC : HCIJourneyFilterMode.EXC;
            String lines = ByteArrayTools.toString(input.getJourneyFilterLines(), ",");
            HCIJourneyFilter filter = new HCIJourneyFilter();
            filter.setType(HCIJourneyFilterType.LINE);
            filter.setMode(mode);
            filter.setValue(lines);
            into.add(filter);
        }

    }

    /**
     * @param filters    the list receiving the journey filters of the matching option handlers, may be null
     * @param gisFilters the list receiving the GIS filters of the matching option handlers, may be null
     * @param input      the input data structure using all relevant parameters which can help to determine those filters
     * @param handlers   the map of option handlers which cause the HCI option filters to be generated
     */
    public static void addOptionFilters(
            final List<HCIJourneyFilter> filters,
            final List<HCIGisFilter> gisFilters,
            final ConnectionRequestParams input,
            final Map<String, HciOptionHandler<?>> handlers) {

        // Only options that have a handler registered under the same key produce filters.
        for (String key : input.getAvailableOptions().keySet()) {
            /* For each option check if there is a handler */
            HciOptionHandler<?> handler = handlers.get(key);

            /* There is no handler for this option */
            if (handler == null) {
                continue;
            }

            Object modifiedOption;
            // With omit-default set, an option still at its default value yields no filter.
            if (handler.isOmitDefault()) {
                modifiedOption = input.getModifiedOption(key);
            } else {
                modifiedOption = input.getOption(key);
            }
            // A null or empty string value never produces a filter.
            if (modifiedOption == null || "".equals(modifiedOption)) {
                continue;
            }
            //If triggervalue is given skip updating the filters if the modifiedOption does
            //not have the same value
            if (handler.getTriggerValue() != null && !handler.getTriggerValue().equals(modifiedOption)) {
                continue;
            }

            // Placeholder substitution via a JSON round trip: every occurrence of the replace-by
            // text anywhere in the serialized handler becomes the option value. Example:
            // replace-by "X" with value 5 turns a filter value "X" into "5". The rewritten copy is
            // used only here, and the map is unchanged.
            if (handler.getReplaceByValue() != null && (!handler.getGisFltrL().isEmpty() ||
                    !handler.getJnyFltrL().isEmpty())) {
                Gson gson = new Gson();
                String handlerString = gson.toJson(handler);
                handlerString = handlerString.replace(handler.getReplaceByValue().toString(), modifiedOption.toString());
                handler = gson.fromJson(handlerString, HciOptionHandler.class);
            }

            // Either target list may be null, and its filters are then skipped.
            if (filters != null) {
                filters.addAll(handler.getJnyFltrL());
            }
            if (gisFilters != null) {
                gisFilters.addAll(handler.getGisFltrL());
            }
        }
    }

}
