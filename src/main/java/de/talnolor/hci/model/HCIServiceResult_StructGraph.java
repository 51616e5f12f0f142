/*
 * Empty subtype of HCIServiceResult; instances hold no data.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_StructGraph extends HCIServiceResult {
}
