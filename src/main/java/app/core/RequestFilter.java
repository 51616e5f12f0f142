package app.core;

/**
 * A filter for request parameters that can be switched on and off.
 */
public interface RequestFilter<T extends RequestParams2> {

    /**
     * Validates the given parameters
     *
     * @param params the search parameters to validate
     * @return true if the parameters are valid
     */
    boolean validate(T params);

    /**
     * Checks the value of a certain filter element
     *
     * @param filterValue the filter-value to check
     * @return true if the filter accepts the filterValue
     */
    boolean accepts(T filterValue);

    /**
     * @return true if this filter is enabled to be applied to the input
     */
    boolean isActive();

    /**
     * Set this to true if the filter should be applied.
     *
     * @param active if the filter should be applied
     */
    void setActive(boolean active);

    final class RequestFilterUtils {

        /**
         * @return the result of validating the default input (null)
         */
        public static boolean isValidByDefault(RequestFilter filter) {
            // Passes null, so implementations of validate must accept a null argument to give this
            // default verdict.
            return filter.validate(null);
        }
    }
}
