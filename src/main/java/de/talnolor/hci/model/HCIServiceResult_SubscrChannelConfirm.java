/*
 * Empty subtype of HCIServiceResult with no fields or methods.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_SubscrChannelConfirm extends HCIServiceResult {
}
