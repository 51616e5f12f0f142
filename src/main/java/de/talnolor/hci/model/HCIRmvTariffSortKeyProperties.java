/*
 * Empty class with no fields or methods; instances carry no data.
 */
package de.talnolor.hci.model;

public class HCIRmvTariffSortKeyProperties {
}
