/*
 * HCIServiceRequest subtype with no fields; instances carry no parameters.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_GisSearch extends HCIServiceRequest {
}
