package app.core;

/**
 * Callback that receives a selected {@link OptionsMarker}.
 */
public interface SelectionCallback {

    /**
     * Handles the selected options marker.
     * @param optionsMarker the selected options marker
     */
    void onSelected(OptionsMarker optionsMarker);
}
