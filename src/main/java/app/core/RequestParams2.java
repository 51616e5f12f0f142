/*
 * Base for request parameter sets. It holds a start location, a date, a departure flag, a products
 * bit string, an optional journey with a reference stop, and a sorted map of typed options.
 * serialize turns these into key=value lines. The static deserialize parses such text, picks a
 * concrete subclass and builds it through that subclass's public Map constructor, and loadFromMap
 * reads the same keys back into fields. Option reads and writes consult getAvailableOptions:
 * constraints decide whether an option is active, and triggers let one setting change others.
 * equals and hashCode compare serialized text, and the bit masks let callers leave parts out of
 * that text.
 */
package app.core;

import android.util.Log;

import androidx.annotation.NonNull;

import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionConstraint;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.data.request.options.model.RequestOptionTrigger;
import de.talnolor.utils.ByteArrayTools;
import de.talnolor.utils.TalnolorProductsUtils;

import java.lang.reflect.Constructor;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class RequestParams2 implements DateHolder, Departable {
    /**
     * Bit flags accepted by serialize, getLocations, hashCode and equals; each set bit drops a
     * part of the output, so MASK_ALL keeps everything.
     */
    public static final int MASK_ALL = 0;
    /**
     * Two bits: bit 0 alone reduces the request time to its time of day, and both bits together
     * drop the time line entirely.
     */
    public static final int MASK_WITHOUT_DATE_TIME = 1 << 0 | 1 << 1;
    public static final int MASK_WITHOUT_ARRDEP = 1 << 2;
    public static final int MASK_WITHOUT_VN = 1 << 3;
    public static final int MASK_WITHOUT_VIA = 1 << 4;
    public static final int MASK_WITHOUT_PRODUCTS = 1 << 5;
    public static final int MASK_WITHOUT_VARIANT = 1 << 6;
    public static final int MASK_WITHOUT_PRODUCTS_LOCATION = 1 << 7;
    public static final int MASK_WITHOUT_START_OR_DEST = 1 << 8;
    public static final int MASK_WITHOUT_OPTIONS = 1 << 9;
    public static final int MASK_WITHOUT_DIRECTION = 1 << 10;
    public static final int MASK_WITHOUT_PUSH = 1 << 11;
    public static final int MASK_WITHOUT_SOT = 1 << 12;
    public static final int MASK_WITHOUT_PREFERRED_STATIONS = 1 << 13;
    /**
     * In this class's serialize, this mask removes the start location, time and bdepart lines, but
     * still writes the version, products, the journey pair and the options.
     */
    public static final int MASK_OPTIONS_ONLY = MASK_WITHOUT_VN | MASK_WITHOUT_DATE_TIME | MASK_WITHOUT_ARRDEP | MASK_WITHOUT_VARIANT | MASK_WITHOUT_START_OR_DEST;

    public boolean departure;
    public Location startLocation;
    public CalendarTime date = null;
    public String products = "";
    public Journey journey;
    public Stop referenceStop;
    /**
     * setOptionValue removes an entry when it equals the option's default, so this map keeps only
     * changed values; sorted keys make the serialized order, and therefore equals and hashCode,
     * deterministic.
     */
    public final TreeMap<String, Object> options = new TreeMap<>();

    public RequestParams2(Location start, CalendarTime date, boolean isDeparture) {
        startLocation = start;
        // A given date is wrapped in a new CalendarTime. With no date, the field stays null unless
        // REQUEST_NOW_SETS_NOW_MODE is configured false, in which case the current time is used.
        if (date != null) {
            this.date = new CalendarTime(date);
        } else if (!AppConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            this.date = new CalendarTime();
        }
        departure = isDeparture;
    }

    public RequestParams2() {
        // Defaults are no start, no date and departure mode; the date rule above still applies.
        this(null, null, true);
    }

    /**
     * Returns null for null input, for text naming no class of this type, or when construction
     * fails.
     */
    public static RequestParams2 deserialize(String data) {
        return deserialize(RequestParams2.class, data);
    }

    public static <T extends RequestParams2> T deserialize(Class<T> type, String data) {
        if (data == null) {
            return null;
        }
        Map<String, String> paramMap = ByteArrayTools.stringToMap(data);

        Class cls;
        if (paramMap.get("type") != null) {
            // Type values 0, 1 and 2 map to fixed subclasses; any other number, or a missing type
            // key, falls back to the class named by requestParamClass. An unknown class name
            // leaves cls null. A non-numeric type value makes parseInt throw a
            // NumberFormatException out of this method.
            switch (Integer.parseInt(paramMap.get("type"))) {
                case 0: {
                    cls = ConnectionRequestParams.class;
                    break;
                }
                case 1: {
                    cls = PossibleDestinationsRequest.class;
                    break;
                }
                case 2: {
                    cls = RequestParameters.class;
                    break;
                }
                default: {
                    cls = null;
                    String className = paramMap.get("requestParamClass");

                    if (className != null) {
                        try {
                            cls = Class.forName(className);
                        } catch (ClassNotFoundException ignored) {
                        }
                    }
                    break;
                }
            }
        } else {
            String className = paramMap.get("requestParamClass");
            cls = null;
            if (className != null) {
                try {
                    cls = Class.forName(className);
                } catch (ClassNotFoundException ignored) {
                }
            }
        }

        // Make sure the found class matches the requested type.
        if (cls == null || !type.isAssignableFrom(cls)) {
            return null;
        }
        try {
            // The chosen class must declare a public constructor taking a Map. If that constructor
            // is missing or throws, the error is logged and null is returned.
            Constructor constructor = cls.getConstructor(Map.class);
            return (T) constructor.newInstance(paramMap);
        } catch (Exception e) {
            Log.e("RequestParams", "Cannot deserialize request params", e);
        }

        return null;
    }

    /**
     * Appends a "key=value" line, unless the value is null.
     */
    public static void appendParam(StringBuilder builder, String key, String value) {
        if (value != null) {
            builder.append(key).append("=").append(value).append("\n");
        }
    }

    public abstract int getDefaultRequestProducts();

    @Override
    public boolean isDepart() {
        return departure;
    }

    @Override
    public void setDepart(boolean isDeparture) {
        departure = isDeparture;
    }

    public Location getStart() {
        return startLocation;
    }

    public void setStart(Location start) {
        startLocation = start;
    }

    public Stop getReferenceStop() {
        return this.referenceStop;
    }

    public final Map<String, Location> getLocations() {
        return getLocations(0);
    }

    /**
     * Insertion order is the order in which serialize writes the locations. The start is left out
     * when bit 8 is set or the start is null; subclasses may add further entries.
     */
    public Map<String, Location> getLocations(int mask) {
        Map<String, Location> locations = new LinkedHashMap<>();
        if ((mask & MASK_WITHOUT_START_OR_DEST) == 0 && startLocation != null) {
            locations.put("startLocation", getStart());
        }
        return locations;
    }

    /**
     * A missing key leaves the start unchanged, while a present key with a null value clears it.
     */
    public void setLocations(Map<String, Location> locations) {
        if (locations.containsKey("startLocation")) {
            setStart(locations.get("startLocation"));
        }
    }

    @Override
    public CalendarTime getDate() {
        return date;
    }

    @Override
    public void setDate(CalendarTime dateTime) {
        setDate(dateTime, false);
    }

    /**
     * A non-null value is stored as given. A null clears the date when changeBDepart is true or
     * REQUEST_NOW_SETS_NOW_MODE is true (its default); only otherwise is null replaced by the
     * current time.
     */
    public void setDate(CalendarTime dateTime, boolean changeBDepart) {
        if (dateTime != null) {
            this.date = dateTime;
        } else if (changeBDepart || AppConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            this.date = dateTime;
        } else {
            this.date = new CalendarTime();
        }
    }

    public void setJourneyAndStop(Journey journey, Stop stop) {
        this.journey = journey;
        this.referenceStop = stop;
    }

    public void setJourney(Journey journey) {
        this.journey = journey;
    }

    public void removeJourney() {
        this.journey = null;
        this.referenceStop = null;
    }

    public void setJourneyForDepartureStop(Journey tempJour) {
        this.journey = tempJour;
        // Stop 0 of the journey's stop list becomes the reference stop.
        this.referenceStop = tempJour.getAllStops().getStop(0);
    }

    public CalendarTime getTrainArrivalTime() {
        // Applies the reference stop's arrival time of day to the date from the journey's stop
        // list. A time of -1 marks an absent arrival and yields null, as does a missing journey,
        // stop or date.
        if (journey == null || referenceStop == null) {
            return null;
        }
        CalendarTime jourDateTime = journey.getAllStops().getPlatformInfo();
        CalendarTime stopArrivalDatetime = null;
        if (referenceStop.getArrivalTime() != -1 && jourDateTime != null) {
            stopArrivalDatetime = jourDateTime.withTimeOfDay(referenceStop.getArrivalTime());
        }
        return stopArrivalDatetime;
    }

    public CalendarTime getTrainDepartureTime() {
        // Same as getTrainArrivalTime, but using the stop's departure time.
        if (journey == null || referenceStop == null) {
            return null;
        }
        CalendarTime jourDateTime = journey.getAllStops().getPlatformInfo();
        CalendarTime stopDepTime = null;
        if (referenceStop.getDepartureTime() != -1 && jourDateTime != null) {
            stopDepTime = jourDateTime.withTimeOfDay(referenceStop.getDepartureTime());
        }
        return stopDepTime;
    }

    public String getTrainId() {
        return journey != null && journey.getHandle() != null ? journey.getHandle().getData() : null;
    }

    public String getTrainName() {
        // The journey must also be a Product; otherwise the cast throws a ClassCastException.
        return journey != null ? ((Product) journey).getName() : null;
    }

    public RequestOptionMap getAvailableOptions() {
        return new RequestOptionMap();
    }

    public <T> T getOption(String key) {
        // Unknown keys give null. A constrained option also gives null unless the option its
        // constraint names currently equals the required value; for example, if A requires B to be
        // true and B is false, getOption("A") is null even when A is stored. Otherwise the method
        // returns the stored value, or the default when nothing is stored. The check recurses
        // through getOption, so chains of constraints are followed.
        RequestOption option = getAvailableOptions().get(key);

        if (option != null) {
            RequestOptionConstraint constraint = option.getConstraint();
            boolean constraintValid = true;
            if (constraint != null) {
                Object activeValue = getOption(constraint.getOption());
                constraintValid = activeValue != null && activeValue.equals(constraint.getValue());
            }

            if (constraintValid) {
                Object o = options.get(key);
                return o != null ? (T) o : (T) option.getDefaultValue();
            }
        }
        return null;
    }

    public <T> T getModifiedOption(String key) {
        // Same resolution as getOption but without the default fallback, so an active option that
        // was never changed returns null.
        RequestOption option = getAvailableOptions().get(key);

        if (option != null) {
            RequestOptionConstraint constraint = option.getConstraint();
            boolean constraintValid = true;
            if (constraint != null) {
                Object activeValue = getOption(constraint.getOption());
                constraintValid = activeValue != null && activeValue.equals(constraint.getValue());
            }

            if (constraintValid) {
                @SuppressWarnings("unchecked") T t = (T) options.get(key);
                return t;
            }
        }
        return null;
    }

    public <T> void setOption(String key, T value) {
        setOptionValue(key, value, true);
    }

    public <T> void setOptionIgnoringTriggers(String key, T value) {
        setOptionValue(key, value, false);
    }

    public void resetOption(String key) {
        options.remove(key);
    }

    public boolean getOptionBool(String key) {
        // Null, meaning unknown, inactive or without a default, counts as false.
        Boolean value = getOption(key);
        return value != null && value;
    }

    public final <T> void setOptionValue(String key, T value, boolean checkTriggers) {
        // Writes only when the key is known, the value passes the option's check, and it differs
        // from the current effective value. A value equal to the default removes the entry instead
        // of storing it.
        RequestOption option = getAvailableOptions().get(key);

        if (option != null && option.checkValue(value) && !value.equals(getOption(key))) {
            if (option.getDefaultValue() != null && option.getDefaultValue().equals(value)) {
                options.remove(key);
            } else {
                options.put(key, value);
            }
            // With triggers on and the option active, each trigger whose trigger value equals the
            // new effective value sets its target through setOption, if the target is active and
            // differs. That target's own triggers therefore fire too; the inequality checks end
            // the cascade once the values already match.
            if (checkTriggers && isOptionActive(key)) {
                // trigger
                RequestOption<?> triggerOption = getAvailableOptions().get(key);
                Object triggerValue = getOption(key);
                if (triggerOption != null && triggerOption.getTrigger() != null) {
                    for (RequestOptionTrigger trigger : triggerOption.getTrigger()) {
                        if (trigger.getTriggerValue().equals(triggerValue)) {
                            String targetKey = trigger.getOption();
                            Object targetValue = trigger.getValue();
                            if (isOptionActive(targetKey)) {
                                if (!targetValue.equals(getOption(targetKey))) {
                                    setOption(targetKey, targetValue);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isOptionActive(String key) {
        // True when the key is known and its constraint, if any, is met; unknown keys count as
        // inactive.
        RequestOption option = getAvailableOptions().get(key);
        if (option != null) {
            RequestOptionConstraint constraint = option.getConstraint();
            boolean constraintValid = true;
            if (constraint != null) {
                Object activeValue = getOption(constraint.getOption());
                constraintValid = activeValue != null && activeValue.equals(constraint.getValue());
            }

            return constraintValid;
        }
        return false;
    }

    public Journey getJourney() {
        return this.journey;
    }

    @Override
    public boolean equals(Object o) {
        // Equality means identical full serialized text, so subclass state counts only as far as
        // the subclass writes it in serialize.
        return o instanceof RequestParams2 && serialize().equals(((RequestParams2) o).serialize());
    }

    public String getProducts() {
        // A null or empty field means the default set: the default product bits are converted to
        // their string form.
        if (products == null || products.isEmpty()) {
            int defaultProducts = getDefaultRequestProducts();
            return TalnolorProductsUtils.getProductSetAsString(defaultProducts);
        }
        return products;
    }

    public void setProducts(String newProducts) {
        // Null or empty input is ignored; resetProducts is the way back to the defaults.
        if (newProducts != null && !newProducts.isEmpty()) {
            products = newProducts;
        }
    }

    public void resetProducts() {
        products = "";
    }

    @Override
    public int hashCode() {
        return hashCode(MASK_ALL);
    }

    public int hashCode(int mask) {
        return serialize(mask).hashCode();
    }

    @NonNull
    public final String serialize() {
        return serialize(MASK_ALL);
    }

    public String serialize(int mask) {
        // Builds one line per item, in this order: version 5, locations, request time, bdepart,
        // products, the journey pair, then options each prefixed with a type letter.
        StringBuilder paramsString = new StringBuilder();
        appendParam(paramsString, "version", String.valueOf(5));
        Map<String, Location> locations = getLocations(mask);
        for (Map.Entry<String, Location> entry : locations.entrySet()) {
            // Bit 7 is handed to each location's own serialize rather than removing the location.
            String locStr = entry.getValue().serialize((mask & 1 << 7) != 0);
            paramsString.append(entry.getKey()).append("=").append(locStr).append("\n");
        }
        // (mask & 3) != 3 means the time is written unless both date bits are set.
        if ((mask & 3) != 3 && date != null) {
            long time = date.getMillis();

            // keep only the time of day
            if ((mask & 1) != 0) {
                // Example: 90,000,000 ms is 1,500 minutes, 1500 % 1440 = 60, so 3,600,000 ms is
                // written. The division counts from midnight of the epoch-millisecond value, which
                // is UTC and not local time.
                long minutes = time / 60000L;
                time = minutes % 1440L * 60000L;
            }

            String requestTime = String.valueOf(time);
            appendParam(paramsString, "requestTime", requestTime);
        }
        if ((mask & MASK_WITHOUT_ARRDEP) == 0) {
            appendParam(paramsString, "bdepart", departure ? "1" : "0");
        }
        if ((mask & MASK_WITHOUT_PRODUCTS) == 0 && products != null) {
            // Products equal to the default set are written as an empty value, so explicit
            // defaults serialize the same as none.
            String pstr = products.equals(TalnolorProductsUtils.getProductSetAsString(getDefaultRequestProducts())) ? "" : products;
            appendParam(paramsString, "productsField", pstr);
        }
        // The journey and reference stop are written only as a pair, and no mask bit removes them.
        if (journey != null && referenceStop != null) {
            paramsString.append("journey=").append(JsonConverters.journeyToJson(journey)).append("\n");
            paramsString.append("referenceStop=").append(JsonConverters.stopToJson(referenceStop)).append("\n");
        }

        if ((mask & MASK_WITHOUT_OPTIONS) == 0) {
            // options
            TreeMap<String, Object> optionsToSerialize = new TreeMap<>(options);
            RequestOptionMap availableOptions = getAvailableOptions();
            for (String key : availableOptions.getConstrainedOptions()) {
                if (!isOptionActive(key)) {
                    optionsToSerialize.remove(key);
                }
            }

            // Options marked to persist their default are written even when unchanged, using that
            // default.
            for (String key : getAvailableOptions().getPersistDefaultOptions()) {
                if (!optionsToSerialize.containsKey(key)) {
                    optionsToSerialize.put(key, getAvailableOptions().get(key).getDefaultValue());
                }
            }

            for (Map.Entry<String, Object> option : optionsToSerialize.entrySet()) {
                char type = 'S'; // S = string, I = Integer, B = Boolean
                if (option.getValue() instanceof Integer) {
                    type = 'I';
                } else if (option.getValue() instanceof Boolean) {
                    type = 'B';
                }
                // Each option becomes one line in type>key=value form, for example I>key=2, with
                // the value taken from toString.
                paramsString.append(type).append('>').append(option.getKey()).append("=").append(option.getValue()).append("\n");
            }
        }

        return paramsString.toString();
    }

    public boolean equals(Object o, int mask) {
        // Same comparison as equals, but with the given mask applied to both sides.
        return o instanceof RequestParams2 && serialize(mask).equals(((RequestParams2) o).serialize(mask));
    }


    public void loadFromMap(Map<String, String> paramMap) {
        // Missing keys leave fields unchanged. Malformed numbers in bdepart, requestTime, version
        // or I> options throw a NumberFormatException.
        if (paramMap.get("startLocation") != null && !"".equals(paramMap.get("startLocation"))) {
            startLocation = Location.deserialize(paramMap.get("startLocation"));
        }
        if (paramMap.get("bdepart") != null) {
            // Any value other than 1 selects arrival mode.
            departure = Integer.parseInt(paramMap.get("bdepart")) == 1;
        }
        if (paramMap.get("requestTime") != null) {
            date = new CalendarTime();

            long time = Long.parseLong(paramMap.get("requestTime"));
            int version = paramMap.get("version") != null ? Integer.parseInt(paramMap.get("version")) : 0;
            // For version 4 or below, or when no version is given, the zone offset at that instant
            // is subtracted; version 5 values, as serialize writes them, are used unchanged.
            if (version <= 4) {
                time = time - date.getZoneOffset(time);
            }
            date.setMillis(time);
        }
        if (paramMap.get("productsField") != null) {
            try {
                // Parsing only as a base-2 number. For example, the empty value that serialize
                // writes for the default set fails here, so products keep their current value.
                Integer.parseInt(paramMap.get("productsField"), 2);
                products = paramMap.get("productsField");
            } catch (Throwable t) {
                // not a binary product field, keep the current products
            }
        }

        if (paramMap.get("journey") != null && paramMap.get("referenceStop") != null) {
            journey = JsonConverters.parseJourney(paramMap.get("journey"));
            referenceStop = JsonConverters.parseStop(paramMap.get("referenceStop"));
        }

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            // substring(2) strips a two-character prefix such as I>; for keys without a type
            // prefix the result is not used.
            String paramName = entry.getKey().substring(2);
            String paramValue = entry.getValue();

            // Versions up to 3 stored the bicycle carriage option under a different key
            boolean handled = false;
            int version = paramMap.get("version") != null ? Integer.parseInt(paramMap.get("version")) : 0;
            if (version <= 3) {
                if ("B>bicycleCarriageNoWalk".equals(key)) {
                    boolean bicycleCarriageNoWalk = Boolean.parseBoolean(paramMap.get("B>bicycleCarriageNoWalk"));
                    // handled stops the generic branch below from also setting an option under the
                    // old key name.
                    setOptionIgnoringTriggers("bicycleCarriage", bicycleCarriageNoWalk);
                    handled = true;
                }
            }
            if (!handled) {
                if (key.startsWith("S>")) {
                    // Values are set without triggers, so loading restores the stored values
                    // instead of letting one option overwrite another. setOptionValue still skips
                    // keys that getAvailableOptions does not know and values that fail the
                    // option's check.
                    setOptionIgnoringTriggers(paramName, paramValue);
                } else if (key.startsWith("I>")) {
                    setOptionIgnoringTriggers(paramName, Integer.parseInt(paramValue));
                } else if (key.startsWith("B>")) {
                    setOptionIgnoringTriggers(paramName, Boolean.parseBoolean(paramValue));
                }
            }
        }

    }

    public boolean isFavorable() {
        // Returns false as soon as one location's main mast, or the location itself, is not
        // favorable; with no locations the result is true.
        for (Location location : getLocations().values()) {
            if (!location.getMainMastOrThis().isFavorable()) {
                return false;
            }
        }
        return true;
    }
}
