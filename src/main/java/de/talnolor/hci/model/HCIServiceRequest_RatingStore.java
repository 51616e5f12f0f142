/*
 * Field-less HCIServiceRequest subtype; an instance carries no data.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_RatingStore extends HCIServiceRequest {
}
