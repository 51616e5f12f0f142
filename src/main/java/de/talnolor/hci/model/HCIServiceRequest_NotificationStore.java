/*
 * Subtype of HCIServiceRequest with no fields or methods.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_NotificationStore extends HCIServiceRequest {
}
