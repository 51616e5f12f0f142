/*
 * Empty subtype of HCIServiceResult with no members of its own.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_UserLogin extends HCIServiceResult {
}
