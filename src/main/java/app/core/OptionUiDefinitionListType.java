/*
 * Captures the generic type List<OptionUiDefinition> as a type token for reading JSON into that
 * list type.
 */
package app.core;

import de.talnolor.data.request.options.ui.OptionUiDefinition;
import de.talnolor.gson.reflect.TypeToken;

import java.util.List;

class OptionUiDefinitionListType extends TypeToken<List<OptionUiDefinition>> {
    public OptionUiDefinitionListType() {
    }
}
