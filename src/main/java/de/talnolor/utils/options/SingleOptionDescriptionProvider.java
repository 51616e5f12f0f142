/*
 * Describes one option element by filling haf_options_description_element with the element's label
 * and its value, but only when the value differs from the default; otherwise the description is
 * empty. The text is built once in the constructor, and getOptionsDescription returns that stored
 * string.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.request.options.ui.OptionUiElement;
import de.talnolor.utils.OptionDescriptionProvider;

import app.core.RequestParams2;

/**
 * Provides descriptions for simple UI elements.
 */
public class SingleOptionDescriptionProvider implements OptionDescriptionProvider {
    public final String description;

    public SingleOptionDescriptionProvider(Context context, OptionUiElement definition, RequestParams2 requestParams) {
        // Built once, so later changes to requestParams are not reflected in the description.
        description = buildDescription(context, definition, requestParams);
    }

    public String buildDescription(Context context, OptionUiElement definition, RequestParams2 requestParams) {
        Object optionValue = requestParams.getModifiedOption(definition.getOptionKey());
        if (optionValue == null) {
            return "";
        }

        String optionValueFormatted = formatValue(context, optionValue);

        return context.getString(R.string.haf_options_description_element,
                RequestOptionsUtils.getOptionDescriptionLabel(context, definition),
                optionValueFormatted);
    }

    @Override
    public String getOptionsDescription() {
        return description;
    }

    /**
     * Uses the value's toString. This is called from the constructor, so an override in a subclass
     * runs before that subclass's own fields are set.
     */
    public String formatValue(Context context, Object optionValue) {
        return optionValue.toString();
    }
}
