/*
 * HCIServiceRequest subtype declaring no fields; instances hold no parameters.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_JourneyStructGraphPos extends HCIServiceRequest {
}
