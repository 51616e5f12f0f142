/*
 * Lookup contract for strings by integer id or by resource name.
 */
package app.core;

public interface TextResolver {
    String getString(Integer id);

    String getFormattedString(Integer id, String lang);

    String getStringByName(String name);

    String getQuantityString(Integer id);
}
