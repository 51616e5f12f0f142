/*
 * Reads a banner's display settings once, in the constructor, from its "key==value|..."
 * bannerParams through Utils and keeps them as immutable fields. The two colours fall back to
 * black text on a white background when their keys are missing, and the two flags become booleans.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

import com.siemens.sdk.flow.utils.Utils;

/**
 * The display parameters of a banner, read from its "key==value|..." bannerParams: title, text,
 * textColor, background (colours as "#RRGGBB"), onlyImage and onlyTitle.
 */
public class BannerParameters {
    private final String title;
    private final String text;
    private final String textColor;
    private final String background;
    private final boolean onlyImage;
    private final boolean onlyTitle;

    public BannerParameters(Banner banner, Utils utils) {
        String params = banner.getBannerParams();
        title = utils.getParameterFromDoubleEqualsConfig(params, "title");
        text = utils.getParameterFromDoubleEqualsConfig(params, "text");
        // Only the colours pass a default. title and text use the two-argument call, so whatever
        // Utils returns for a missing key is what they hold.
        textColor = utils.getParameterFromDoubleEqualsConfig(params, "textColor", "#000000");
        background = utils.getParameterFromDoubleEqualsConfig(params, "background", "#FFFFFF");
        // Boolean.parseBoolean is true only for "true", in any letter case, so a missing key
        // (null), "1" or "yes" all give false.
        onlyImage = Boolean.parseBoolean(utils.getParameterFromDoubleEqualsConfig(params, "onlyImage"));
        onlyTitle = Boolean.parseBoolean(utils.getParameterFromDoubleEqualsConfig(params, "onlyTitle"));
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getBackground() {
        return background;
    }

    public boolean isOnlyImage() {
        return onlyImage;
    }

    public boolean isOnlyTitle() {
        return onlyTitle;
    }
}
