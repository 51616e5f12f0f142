/*
 * Empty subtype of HCIServiceResult that declares no members.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_ReconstructionContextConverter extends HCIServiceResult {
}
