/*
 * Empty subtype of HCIServiceRequest with no members of its own.
 */
package de.talnolor.hci.model;

public class HCIServiceRequest_UserSearch extends HCIServiceRequest {
}
