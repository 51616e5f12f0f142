/*
 * Presents a JSON object as a Product, so product data can be stored and read back in one
 * serialized form. One constructor wraps an existing object, and the other writes another
 * Product's fields into a new object under short keys such as nameS, cat and nr. Each getter reads
 * its key on first use and caches the value in a public field, where null or a negative number
 * means not yet read. The icon getter also builds a style from older flat icon and color keys when
 * no stored style exists. Messages are not supported: the count is zero and lookups return null.
 */
package app.core;

import de.talnolor.data.Product;
import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonObject;

public class JsonProduct implements Product {
    public String adminCode;
    public String category;
    /**
     * Converter for the nested style, operator and statistics objects, used for both writing and
     * reading them.
     */
    public final Gson gson = JsonConverters.getGson();
    public StyledProductIcon icon;
    public String id;
    public String journeyNumber;
    /**
     * Backing store for every getter, set by both constructors.
     */
    public final JsonObject json;
    public String lineId;
    public String lineNumber;
    public String name;
    public Operator operator;
    /**
     * -1 means cls has not been read yet; getProductClass replaces it with the stored value or 0.
     */
    public int productClass = -1;
    public String shortName;
    public Statistics statistics;

    /**
     * Returns null for every index, which matches a message count of zero.
     */
    @Override
    public final MessageEntry getMessage(int index) {
        return null;
    }

    @Override
    public final int getMessageCount() {
        return 0;
    }

    /**
     * Wraps the given object as it is; no key is parsed until the matching getter is called.
     */
    public JsonProduct(JsonObject json) {
        this.json = json;
    }

    /**
     * Writes the source product's fields under the same keys the getters read, so a copy made here
     * reads back the same values.
     */
    public JsonProduct(Product product) {
        JsonObject jsonObject = new JsonObject();
        this.json = jsonObject;
        JsonUtils.addStringProperty(jsonObject, "name", product.getName());
        JsonUtils.addStringProperty(jsonObject, "id", product.getId());
        JsonUtils.addStringProperty(jsonObject, "nameS", product.getShortName());
        JsonUtils.addStringProperty(jsonObject, "cat", product.getCategory());
        JsonUtils.addStringProperty(jsonObject, "nr", product.getJourneyNumber());
        JsonUtils.addStringProperty(jsonObject, "lineId", product.getLineId());
        JsonUtils.addStringProperty(jsonObject, "line", product.getLineNumber());
        // The product class is always written, even when the source reports 0.
        jsonObject.addProperty("cls", Integer.valueOf(product.getProductClass()));
        jsonObject.add("style", this.gson.toJsonTree(product.getIcon(), StyledProductIcon.class));
        JsonUtils.addStringProperty(jsonObject, "admin", product.getAdminCode());
        // Operator and statistics are added only when present, so getOperator and getStatistics
        // later find no op or stats element.
        if (product.getOperator() != null) {
            jsonObject.add("op", this.gson.toJsonTree(product.getOperator(), Operator.class));
        }
        if (product.getStatistics() != null) {
            jsonObject.add("stats", this.gson.toJsonTree(product.getStatistics(), Statistics.class));
        }
    }

    @Override
    public final int getProductClass() {
        // The first call reads cls with default 0. If the stored value is negative, this test
        // stays true and the property is read again on every call.
        if (this.productClass < 0) {
            this.productClass = JsonUtils.getIntProperty(this.json, "cls", 0);
        }
        return this.productClass;
    }

    @Override
    public final String getName() {
        // A missing key leaves the field null, so the lookup repeats on each call; the other
        // string getters work the same way.
        if (this.name == null) {
            this.name = JsonUtils.getStringProperty(this.json, "name");
        }
        return this.name;
    }

    @Override
    public final String getId() {
        if (this.id == null) {
            this.id = JsonUtils.getStringProperty(this.json, "id");
        }
        return this.id;
    }

    @Override
    public final String getShortName() {
        if (this.shortName == null) {
            this.shortName = JsonUtils.getStringProperty(this.json, "nameS");
        }
        return this.shortName;
    }

    @Override
    public final String getCategory() {
        if (this.category == null) {
            this.category = JsonUtils.getStringProperty(this.json, "cat");
        }
        return this.category;
    }

    @Override
    public final String getJourneyNumber() {
        if (this.journeyNumber == null) {
            this.journeyNumber = JsonUtils.getStringProperty(this.json, "nr");
        }
        return this.journeyNumber;
    }

    @Override
    public final String getLineId() {
        if (this.lineId == null) {
            this.lineId = JsonUtils.getStringProperty(this.json, "lineId");
        }
        return this.lineId;
    }

    @Override
    public final String getLineNumber() {
        if (this.lineNumber == null) {
            this.lineNumber = JsonUtils.getStringProperty(this.json, "line");
        }
        return this.lineNumber;
    }

    @Override
    public final StyledProductIcon getIcon() {
        // A stored style comes first. Without one, the icon is built from the flat keys icon, rbg,
        // cfg and cbg. If all of these are absent or zero, an empty default icon is used.
        if (this.icon == null) {
            StyledProductIcon styledProductIcon = JsonUtils.getStyledProductIcon(this.json, "style");
            this.icon = styledProductIcon;
            if (styledProductIcon == null) {
                // No stored style: build one from the legacy icon and color properties
                String iconName = JsonUtils.getStringProperty(this.json, "icon");
                String backgroundResource = JsonUtils.getStringProperty(this.json, "rbg");
                Integer foregroundColor = JsonUtils.getIntProperty(this.json, "cfg", 0);
                Integer backgroundColor = JsonUtils.getIntProperty(this.json, "cbg", 0);
                // Null color values are treated as 0, so a missing key counts the same as an
                // explicit zero in the emptiness test below.
                int foreground = foregroundColor != null ? foregroundColor.intValue() : 0;
                int background = backgroundColor != null ? backgroundColor.intValue() : 0;
                StyledProductIcon legacyIcon = new StyledProductIcon(iconName, backgroundResource, foreground, background, 0, 0, null, null, null);
                // For example, icon "bus" with both colors 0 keeps legacyIcon, while no icon name,
                // no rbg and both colors 0 yields new StyledProductIcon().
                this.icon = iconName == null && background == 0 && foreground == 0 && backgroundResource == null ? new StyledProductIcon() : legacyIcon;
            } else {
                String shortText = JsonUtils.getStringProperty(this.json, "itxtS");
                String longText = JsonUtils.getStringProperty(this.json, "itxt");
                // When either top-level text key exists, the style is rebuilt with both texts
                // taken only from itxtS and itxt; all other attributes are copied from the stored
                // style.
                if (shortText != null || longText != null) {
                    StyledProductIcon s = styledProductIcon;
                    styledProductIcon = new StyledProductIcon(s.getIconResource(), s.getBackgroundResource(), s.getForegroundColor(),
                            s.getBackgroundColor(), s.getBorderColor(), s.zIndexValue(), shortText, longText, s.getShape());
                }
                this.icon = styledProductIcon;
            }
        }
        return this.icon;
    }

    @Override
    public final String getAdminCode() {
        if (this.adminCode == null) {
            this.adminCode = JsonUtils.getStringProperty(this.json, "admin");
        }
        return this.adminCode;
    }

    @Override
    public final Operator getOperator() {
        if (this.operator == null) {
            // A null result is not cached, so a product without op deserializes again on each
            // call; getStatistics behaves the same way.
            this.operator = this.gson.fromJson(this.json.get("op"), Operator.class);
        }
        return this.operator;
    }

    @Override
    public final Statistics getStatistics() {
        if (this.statistics == null) {
            this.statistics = this.gson.fromJson(this.json.get("stats"), Statistics.class);
        }
        return this.statistics;
    }
}
