package app.core;

import java.util.Map;

/**
 * Told the results of a permission or filter request, keyed by permission or filter name.
 */
public interface ProductFilterListener {
    void onFiltersChanged(Map<String, Boolean> filterMap);
}
