/*
 * Empty subtype of HCIServiceRequest; it adds no fields or methods.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_UserLogin extends HCIServiceRequest {
}
