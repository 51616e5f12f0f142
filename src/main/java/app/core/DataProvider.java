/*
 * Supplies a ProviderContact on request through its single getData method.
 */
package app.core;

public interface DataProvider {

    ProviderContact getData();

}
