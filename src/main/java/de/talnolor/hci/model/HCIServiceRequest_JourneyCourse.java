/*
 * Field-less subtype of HCIServiceRequest; nothing is stored in it.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_JourneyCourse extends HCIServiceRequest {
}
