/*
 * Empty subtype of HCIServiceResult, so it carries no data of its own.
 */
package de.talnolor.hci.model;

public class HCIServiceResult_RatingSearch extends HCIServiceResult {
}
