/*
 * Empty subtype of HCIServiceRequest that declares nothing beyond its base.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_UserStore extends HCIServiceRequest {
}
